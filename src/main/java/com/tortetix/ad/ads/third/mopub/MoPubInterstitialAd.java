/*
 * Adapts a MoPub interstitial to InterstitialAd. startLoadAd posts work to the main thread that
 * creates a MoPubInterstitial for the placement, applies any keywords from the request's MoPub
 * config, registers a listener and loads it. show displays that same instance. The listener
 * reports the first load result as loaded or no fill, forwards shown and clicked events, and sends
 * a dismissal to informAdDismiss. destroy releases the instance if one was created.
 */
package com.tortetix.ad.ads.third.mopub;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.Interstitial.InterstitialAd;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.params.cfg.MoPubAdConfig;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * 插屏广告
 */

public class MoPubInterstitialAd extends InterstitialAd {

    /**
     * Package-private and created on the main thread inside startLoadAd, so it is still null if
     * show or destroy runs before that posted work.
     */
    MoPubInterstitial mopubInterstitial;

    public MoPubInterstitialAd(AdDataWrapper adData) {
        super(adData);
    }

    /**
     * Does nothing when no interstitial has been created yet.
     */
    @Override
    public void show() {
        if (mopubInterstitial != null) {
            mopubInterstitial.show();
        }
    }

    @Override
    protected void startLoadAd(final AdContext context, final AdRequestParams params, final MixedAdListener listener) {
        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The instance is assigned before the listener and load, so show can reach it as
                // soon as a load succeeds.
                mopubInterstitial = new MoPubInterstitial(context, getPlacementId());
                String keyWords = null;
                MoPubAdConfig moPubAdConfig = params.mMoPubAdConfig;
                if (moPubAdConfig != null) {
                    keyWords = moPubAdConfig.mKeyWords;
                }
                mopubInterstitial.setKeywords(keyWords);
                mopubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    // Records whether a load outcome has been reported. It is shared by
                    // onInterstitialLoaded and onInterstitialFailed.
                    private boolean loaded = false;

                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                        // The first load is reported through onAdLoaded; any further
                        // onInterstitialLoaded on this listener is reported as an impression
                        // instead.
                        if (!loaded) {
                            loaded = true;
                            listener.onAdLoaded(MoPubInterstitialAd.this);
                        } else {
                            listener.onImpression(MoPubInterstitialAd.this);
                        }
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                        // Failures after the first outcome are dropped. The error code's text
                        // becomes the extra message on NO_FILL.
                        if (!loaded) {
                            loaded = true;
                            listener.onError(MoPubInterstitialAd.this, AdStatusCode.NO_FILL.appendExtraMsg(moPubErrorCode.toString()));
                        }
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                        listener.onImpression(MoPubInterstitialAd.this);
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                        listener.onAdClicked(MoPubInterstitialAd.this);
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                        // A dismissal goes to informAdDismiss, not to the MixedAdListener.
                        informAdDismiss(MoPubInterstitialAd.this);
                    }
                });
                mopubInterstitial.load();
            }
        });
    }

    @Override
    public void destroy() {
        if (mopubInterstitial != null) {
            mopubInterstitial.destroy();
        }
    }
}
