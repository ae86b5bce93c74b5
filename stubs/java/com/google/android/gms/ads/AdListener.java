/*
 * Stand-in for Google Mobile Ads (an ad service), which can't be had here: a load answers on the main looper, with
 * content made from the request, or onAdFailedToLoad for an empty ad unit id. Views are blank. Only the members the
 * AdMob adapters call, and the classes AdFactory probes for.
 */
package com.google.android.gms.ads;

/**
 * The app overrides the callbacks it wants.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
