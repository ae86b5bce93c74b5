/*
 * Adapts a LoopMe interstitial to InterstitialAd. startLoadAd gets the LoopMe interstitial for the
 * placement, attaches a listener and loads it, and show later displays that same instance.
 * Listener callbacks become MixedAdListener calls for load, failure, show and click, while a hide
 * is passed to informAdDismiss. destroy releases the instance and clears the field, after which
 * show does nothing.
 */
package com.tortetix.ad.ads.third.loopme;

import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.Interstitial.InterstitialAd;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.loopme.LoopMeInterstitial;
import com.tortetix.ad.AdStatusCode;
import com.loopme.common.LoopMeError;

/**
 * Interstitial wrapper for LoopMe; load, failure, show, click and hide are forwarded.
 */
public class LoopMeInterstitialAd extends InterstitialAd {

    /**
     * Assigned in startLoadAd; it is null before the first load and after destroy, which the null
     * checks in show and destroy rely on.
     */
    private LoopMeInterstitial loopMeInterstitial;

    public LoopMeInterstitialAd(AdDataWrapper adData) {
        super(adData);
    }

    /**
     * A call to show before startLoadAd or after destroy is ignored.
     */
    @Override
    public void show() {
        if (loopMeInterstitial != null) {
            loopMeInterstitial.show();
        }
    }

    @Override
    protected void startLoadAd(AdContext context, AdRequestParams params, final MixedAdListener listener) {
        loopMeInterstitial = LoopMeInterstitial.getInstance(getPlacementId(), context);
        // The listener is registered before load, so the outcome of this load reaches it.
        loopMeInterstitial.setListener(new LoopMeInterstitial.Listener() {
            // Leave-app, video-end and expiry events are received but not forwarded.
            @Override
            public void onLoopMeInterstitialLeaveApp(LoopMeInterstitial loopMeInterstitial) {

            }

            @Override
            public void onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial loopMeInterstitial) {

            }

            @Override
            public void onLoopMeInterstitialExpired(LoopMeInterstitial loopMeInterstitial) {

            }

            @Override
            public void onLoopMeInterstitialClicked(LoopMeInterstitial loopMeInterstitial) {
                listener.onAdClicked(LoopMeInterstitialAd.this);
            }

            @Override
            public void onLoopMeInterstitialShow(LoopMeInterstitial loopMeInterstitial) {
                listener.onImpression(LoopMeInterstitialAd.this);
            }

            // Closing the interstitial is reported through informAdDismiss, not through the
            // MixedAdListener.
            @Override
            public void onLoopMeInterstitialHide(LoopMeInterstitial loopMeInterstitial) {
                informAdDismiss(LoopMeInterstitialAd.this);
            }

            @Override
            public void onLoopMeInterstitialLoadSuccess(LoopMeInterstitial loopMeInterstitial) {
                listener.onAdLoaded(LoopMeInterstitialAd.this);
            }

            @Override
            public void onLoopMeInterstitialLoadFail(LoopMeInterstitial loopMeInterstitial, LoopMeError loopMeError) {
                // A null LoopMe error becomes the message "null" through String.valueOf.
                listener.onError(LoopMeInterstitialAd.this, AdStatusCode.NO_FILL.appendExtraMsg(String.valueOf(loopMeError)));
            }
        });
        loopMeInterstitial.load();
    }

    @Override
    public void destroy() {
        // Clearing the field turns any further destroy call into a no-op.
        if (loopMeInterstitial != null) {
            loopMeInterstitial.destroy();
            loopMeInterstitial = null;
        }
    }
}
