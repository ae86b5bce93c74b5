/*
 * Base for interstitial adapters. It keeps the interstitial listener next to the general ad
 * listener, so subclasses can report a dismissal through informAdDismiss, which does nothing while
 * no listener is set.
 */
package com.tortetix.ad.ads.Interstitial;

import com.tortetix.ad.ads.Ad;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.BaseAd;

public abstract class InterstitialAd extends BaseAd implements IInterstitial {

    private InterstitialAdListener mInterstitialListener;

    public InterstitialAd(AdDataWrapper dataWrapper) {
        super(dataWrapper);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mInterstitialListener = listener;
        setAdListener(listener);
    }

    protected void informAdDismiss(Ad ad) {
        if (mInterstitialListener != null) {
            mInterstitialListener.onInterstitialDismissed(ad);
        }
    }
}
