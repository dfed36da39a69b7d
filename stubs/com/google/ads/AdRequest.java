/*
 * Stand-in for the AdMob SDK (com.google.ads): no ads, nothing remote.
 * A request for an ad, with no targeting.
 */
package com.google.ads;

/**
 * Has no builder methods, keywords or test devices, unlike the AdMob AdRequest.
 */
public class AdRequest {
    public AdRequest() {
    }
}
