/*
 * Stand-in for the AdMob SDK (com.google.ads): no ads, nothing remote.
 * An ad's size in dp.
 */
package com.google.ads;

public final class AdSize {
    /**
     * Only BANNER is defined here; the SDK defines other sizes too.
     */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
