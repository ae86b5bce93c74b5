/*
 * Stand-in for Google Mobile Ads (an ad service), which can't be had here: a load answers on the main looper, with
 * content made from the request, or onAdFailedToLoad for an empty ad unit id. Views are blank. Only the members the
 * AdMob adapters call, and the classes AdFactory probes for.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

/**
 * Its content is made from the ad unit id.
 */
public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd contentAd);
    }

    private final String mAdUnitId;

    public NativeContentAd(String adUnitId, AdListener listener) {
        super(listener);
        mAdUnitId = adUnitId;
    }

    /**
     * Built from the ad unit id, not from a served ad.
     */
    public CharSequence getHeadline() {
        return "Ad " + mAdUnitId;
    }

    public CharSequence getBody() {
        return "A stand-in ad for ad unit " + mAdUnitId;
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public Image getLogo() {
        return image("https://ads.standin.example/admob/" + mAdUnitId + "/logo.png");
    }
}
