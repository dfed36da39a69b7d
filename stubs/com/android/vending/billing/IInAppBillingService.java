/*
 * Stand-in for Google Play's in-app billing v3 interface (com.android.vending.billing, the AIDL
 * that apps copy in): the members the app calls, and Stub as a plain in-process Binder.
 * BillingServiceStandIn serves it.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

/**
 * Only getBuyIntent and consumePurchase are declared; the v3 AIDL also has isBillingSupported,
 * getSkuDetails and getPurchases.
 */
public interface IInAppBillingService extends IInterface {
    /**
     * "RESPONSE_CODE" (int, 0 = OK) and, when 0, "BUY_INTENT": a PendingIntent for the buy screen,
     * to start with startIntentSenderForResult.
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /** 0 when the purchase was owned and is now consumed. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder from bindService; null for null or for another interface. */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInAppBillingService)
                return (IInAppBillingService) iin;
            // only the in-process stand-in exists, so there is no remote proxy
            Log.w("IInAppBillingService", "not a billing service binder: " + obj);
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
