/*
 * Stand-in for the Google Cloud Messaging client library (com.google.android.gcm): no Google
 * service behind it. The app's GCMIntentService extends this IntentService, and each intent the
 * service is started with goes to one of the four callbacks, on the service's worker thread.
 *
 * Intents it dispatches on (the actions and extras of GCM's own broadcasts):
 *   action "com.google.android.c2dm.intent.REGISTRATION" with one of
 *     "registration_id" (String, the new id)      -> onRegistered(context, id)
 *     "unregistered"    (String, the dropped id)  -> onUnregistered(context, id)
 *     "error"           (String, e.g. "SERVICE_NOT_AVAILABLE") -> onError(context, error)
 *   action "com.google.android.c2dm.intent.RECEIVE", the message's data as String extras
 *     (this app reads "message")                  -> onMessage(context, intent)
 * GCMRegistrar starts the service with the REGISTRATION intents. A push is delivered by starting
 * the app's GCMIntentService with messageIntent(context, data), as GCM's receiver would: the phone
 * stand-in (device.Phone) does so, as time passes, with each push the server stand-in queued for
 * the registration id GCMRegistrar holds.
 */
package com.google.android.gcm;

import java.util.Arrays;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";

    private static final String TAG = "GCMBaseIntentService";

    private final String[] senderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
        this.senderIds = senderIds;
    }

    /** The intent that hands a push message (data as String extras) to the app's GCMIntentService. */
    public static Intent messageIntent(Context context, Bundle data) {
        Intent intent = GCMRegistrar.serviceIntent(context, ACTION_RECEIVE);
        intent.putExtras(data);
        return intent;
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
            String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
            String error = intent.getStringExtra(EXTRA_ERROR);
            if (registrationId != null) {
                GCMRegistrar.storeRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            } else if (unregistered != null) {
                GCMRegistrar.clearRegistrationId(context, unregistered);
                onUnregistered(context, unregistered);
            } else if (error != null) {
                // Every error goes straight to onError, whereas the GCM library treats
                // SERVICE_NOT_AVAILABLE as recoverable and retries with backoff.
                onError(context, error);
            } else {
                Log.w(TAG, "registration intent without a result");
            }
        } else if (ACTION_RECEIVE.equals(action)) {
            // Every received message goes to onMessage, whereas the GCM library first routes
            // message_type "deleted_messages" to onDeletedMessages.
            onMessage(context, intent);
        } else {
            Log.w(TAG, "intent not for GCM (senders " + Arrays.toString(senderIds) + "): " + intent);
        }
    }
}
