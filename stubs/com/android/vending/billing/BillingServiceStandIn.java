/*
 * Stand-in for the Google Play billing service (what binds to the action
 * com.android.vending.billing.InAppBillingService.BIND): no shop, no money.
 * It answers unpaid: getBuyIntent always gives a buy screen (BuyScreenStandIn), and that screen
 * ends cancelled (RESULT_CANCELED, RESPONSE_CODE 1), so consumePurchase has nothing to consume
 * and answers 8 (item not owned). Only a test's own payNextPurchase() makes the next buy screen
 * pay: it ends RESULT_OK with INAPP_PURCHASE_DATA holding a fresh purchaseToken, which
 * consumePurchase then accepts once (0).
 */
package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class BillingServiceStandIn extends Service {
    public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";

    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String BUY_INTENT = "BUY_INTENT";
    static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String EXTRA_PACKAGE = "packageName";
    static final String EXTRA_SKU = "sku";
    static final String EXTRA_PAYLOAD = "developerPayload";

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_DEVELOPER_ERROR = 5;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final String TAG = "BillingServiceStandIn";

    /** Set by payNextPurchase, taken by the next buy screen. */
    private static boolean payNext;
    /** purchaseToken -> sku of the paid purchases not consumed yet */
    private static final Map<String, String> owned = new HashMap<String, String>();

    /** For a test only: the next buy screen pays (once). */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    /** For a test only: forgets a pending payNextPurchase and every unconsumed purchase. */
    public static synchronized void reset() {
        payNext = false;
        owned.clear();
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            Bundle bundle = new Bundle();
            // Only version 3 is accepted here, whereas Google Play also serves its later billing
            // API versions.
            if (apiVersion != 3) {
                bundle.putInt(RESPONSE_CODE, RESULT_BILLING_UNAVAILABLE);
            } else if (!"inapp".equals(type) || sku == null || !getPackageName().equals(packageName)) {
                bundle.putInt(RESPONSE_CODE, RESULT_DEVELOPER_ERROR);
            } else {
                Intent screen = new Intent(BillingServiceStandIn.this, BuyScreenStandIn.class)
                        .putExtra(EXTRA_PACKAGE, packageName)
                        .putExtra(EXTRA_SKU, sku)
                        .putExtra(EXTRA_PAYLOAD, developerPayload)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bundle.putInt(RESPONSE_CODE, RESULT_OK);
                bundle.putParcelable(BUY_INTENT, PendingIntent.getActivity(BillingServiceStandIn.this, 0, screen,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            Log.d(TAG, "getBuyIntent " + sku + " -> " + bundle.getInt(RESPONSE_CODE));
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            int response;
            if (apiVersion != 3) {
                response = RESULT_BILLING_UNAVAILABLE;
            } else {
                synchronized (BillingServiceStandIn.class) {
                    response = owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
                }
            }
            Log.d(TAG, "consumePurchase " + purchaseToken + " -> " + response);
            return response;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * What the buy screen answers for sku: the result data (RESPONSE_CODE, and when paid
     * INAPP_PURCHASE_DATA / INAPP_DATA_SIGNATURE). Paid only after payNextPurchase.
     */
    static synchronized Intent buy(String packageName, String sku, String developerPayload) {
        Intent data = new Intent();
        if (!payNext) {
            data.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
            Log.d(TAG, "buy " + sku + ": not paid");
            return data;
        }
        payNext = false;
        String token = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject();
        try {
            purchase.put("orderId", "standin." + token)
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", developerPayload)
                    .put("purchaseToken", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(token, sku);
        data.putExtra(RESPONSE_CODE, RESULT_OK);
        data.putExtra(INAPP_PURCHASE_DATA, purchase.toString());
        // nothing signs here; the app does not check the signature
        data.putExtra(INAPP_DATA_SIGNATURE, "");
        Log.d(TAG, "buy " + sku + ": paid, token " + token);
        return data;
    }
}
