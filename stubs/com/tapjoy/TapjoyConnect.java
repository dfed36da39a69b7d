/*
 * Stand-in for the Tapjoy SDK (com.tapjoy): no offer wall, nothing remote.
 * One instance that counts its showOffers calls.
 */
package com.tapjoy;

import android.util.Log;

public class TapjoyConnect {
    private static TapjoyConnect instance;

    private int offersShown;

    private TapjoyConnect() {
    }

    public static synchronized TapjoyConnect getTapjoyConnectInstance() {
        if (instance == null)
            instance = new TapjoyConnect();
        return instance;
    }

    public synchronized void showOffers() {
        offersShown++;
        Log.d("TapjoyConnect", "showOffers #" + offersShown);
    }

    public synchronized int getOffersShownCount() {
        return offersShown;
    }
}
