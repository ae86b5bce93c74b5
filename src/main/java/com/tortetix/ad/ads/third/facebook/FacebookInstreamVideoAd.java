/*
 * Loads an Audience Network in-stream video view as a VideoAd. The view is built on the main
 * thread with a size taken from the request's Facebook config. Its listener forwards load, error,
 * click and impression events to the MixedAdListener and reports the end of playback through
 * informVideoPlayFinish. show plays the video only once the view says it has loaded, and destroy
 * releases and clears the view.
 */
package com.tortetix.ad.ads.third.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;
import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.media.VideoAd;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.params.cfg.FacebookAdConfig;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;

public class FacebookInstreamVideoAd extends VideoAd {

    /**
     * Package-private. It is assigned on the main thread as soon as construction succeeds, before
     * any load result, so it can be non-null for an ad that has not loaded.
     */
    InstreamVideoAdView instreamAdView;

    public FacebookInstreamVideoAd(AdDataWrapper data) {
        super(data);
    }

    @Override
    protected void startLoadAd(final AdContext context, final AdRequestParams params, final MixedAdListener listener) {
        // Defaults to the 250-high rectangle size, and the same mBannerSize setting that sizes
        // banners overrides it here. The result is copied into a final local so the Runnable can
        // capture it.
        AdSize adSize = AdSize.RECTANGLE_HEIGHT_250;
        final FacebookAdConfig facebookAdConfig = params.mFacebookAdConfig;
        if (facebookAdConfig != null && facebookAdConfig.mBannerSize != null) {
            adSize = facebookAdConfig.mBannerSize;
        }
        final AdSize finalAdSize = adSize;

        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A NullPointerException from the view constructor becomes a RUNTIME_EXCEPTION
                // error. The load then stops without setting a listener or calling loadAd.
                try {
                    instreamAdView = new InstreamVideoAdView(context, getPlacementId(), finalAdSize);
                } catch (NullPointerException e) {
                    listener.onError(FacebookInstreamVideoAd.this, AdStatusCode.RUNTIME_EXCEPTION.appendExtraThrowable(e));
                    return;
                }

                instreamAdView.setAdListener(new InstreamVideoAdListener() {
                    @Override
                    public void onAdVideoComplete(Ad ad) {
                        // Completion goes through the VideoAd base method, not through the
                        // MixedAdListener passed to this load.
                        informVideoPlayFinish(FacebookInstreamVideoAd.this);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        String msg = "Fb ErrorCode=" + adError.getErrorCode() + " " + adError.getErrorMessage();
                        // Any SDK error is reported as NO_FILL, with the SDK error code and
                        // message appended.
                        listener.onError(FacebookInstreamVideoAd.this, AdStatusCode.NO_FILL.appendExtraMsg(msg));
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        listener.onAdLoaded(FacebookInstreamVideoAd.this);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        listener.onAdClicked(FacebookInstreamVideoAd.this);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        listener.onImpression(FacebookInstreamVideoAd.this);
                    }
                });
                instreamAdView.loadAd();
            }
        });
    }

    @Override
    public void destroy() {
        if (instreamAdView != null) {
            instreamAdView.destroy();
            instreamAdView = null;
        }
    }

    @Override
    public void show() {
        // isAdLoaded keeps a view that exists but is still loading, or that failed, from being
        // shown. In either case show does nothing.
        if (instreamAdView != null && instreamAdView.isAdLoaded()) {
            instreamAdView.show();
        }
    }
}
