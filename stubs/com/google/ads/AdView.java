/*
 * Stand-in for the AdMob SDK (com.google.ads): no ads, nothing remote.
 * A plain empty View of the ad's size that counts its loadAd calls and knows when it is destroyed.
 */
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private final AdSize adSize;
    private final String adUnitId;
    private int loadCount;
    private boolean destroyed;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        this.adSize = adSize;
        this.adUnitId = adUnitId;
    }

    /**
     * Only counts and logs the call; the SDK would fetch and show an ad.
     */
    public void loadAd(AdRequest request) {
        loadCount++;
        Log.d("AdView", "loadAd " + adUnitId + " #" + loadCount);
    }

    public void destroy() {
        destroyed = true;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.getWidth() * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.getHeight() * density), heightMeasureSpec));
    }
}
