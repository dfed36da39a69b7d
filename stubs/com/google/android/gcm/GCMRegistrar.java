/*
 * Stand-in for the Google Cloud Messaging client library (com.google.android.gcm): no Google
 * service behind it. register makes a registration id itself (from a random UUID), keeps it in
 * the app's SharedPreferences "com.google.android.gcm" and starts the app's own
 * <package>.GCMIntentService with the REGISTRATION intent carrying it, so onRegistered runs;
 * unregister drops it and starts the service with the "unregistered" intent.
 * See GCMBaseIntentService for the intent layout.
 */
package com.google.android.gcm;

import java.util.UUID;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public final class GCMRegistrar {
    static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String TAG = "GCMRegistrar";

    private GCMRegistrar() {
    }

    /** Throws UnsupportedOperationException on a device too old for GCM (below API 8). */
    public static void checkDevice(Context context) {
        // Only the API level is checked here; the GCM library's checkDevice also throws
        // UnsupportedOperationException when the Google Services Framework package
        // (com.google.android.gsf) is not installed.
        if (Build.VERSION.SDK_INT < 8)
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
    }

    /**
     * Throws IllegalStateException unless the manifest declares the permission
     * <package>.permission.C2D_MESSAGE and the service <package>.GCMIntentService.
     */
    public static void checkManifest(Context context) {
        PackageManager pm = context.getPackageManager();
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            pm.getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
        // This stub requires the service; the library's checkManifest instead requires broadcast
        // receivers guarded by com.google.android.c2dm.permission.SEND that handle the
        // registration and message intents.
        ComponentName service = serviceIntent(context, null).getComponent();
        try {
            pm.getServiceInfo(service, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("No service " + service.getClassName() + " in the manifest");
        }
    }

    /** The stored registration id, or "" when the app is not registered. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        if (senderIds == null || senderIds.length == 0)
            throw new IllegalArgumentException("No senderIds");
        String registrationId = UUID.randomUUID().toString();
        storeRegistrationId(context, registrationId);
        Log.d(TAG, "registered " + registrationId);
        context.startService(serviceIntent(context, GCMBaseIntentService.ACTION_REGISTRATION)
                .putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId));
    }

    /** Drops the stored id; does nothing when there is none. */
    public static void unregister(Context context) {
        String registrationId = getRegistrationId(context);
        if (registrationId.length() == 0)
            return;
        clearRegistrationId(context, registrationId);
        Log.d(TAG, "unregistered " + registrationId);
        context.startService(serviceIntent(context, GCMBaseIntentService.ACTION_REGISTRATION)
                .putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, registrationId));
    }

    /** An intent for the app's own <package>.GCMIntentService. */
    static Intent serviceIntent(Context context, String action) {
        return new Intent(action).setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
    }

    static void storeRegistrationId(Context context, String registrationId) {
        prefs(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
    }

    /** Clears the stored id only if it is still the one dropped (a newer one may have replaced it). */
    static synchronized void clearRegistrationId(Context context, String registrationId) {
        if (registrationId.equals(getRegistrationId(context)))
            prefs(context).edit().remove(PROPERTY_REG_ID).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
