/*
 * Adapts an Audience Network interstitial to InterstitialAd. startLoadAd creates the SDK ad on a
 * background thread as a local and attaches a listener that forwards events. Only onAdLoaded
 * copies the loaded ad into the field that show and destroy use. Displaying the interstitial
 * counts as the impression, dismissal goes through informAdDismiss, and the SDK's own impression
 * callback is only logged.
 */
package com.tortetix.ad.ads.third.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.Interstitial.InterstitialAd;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.utils.AdLog;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;

public class FacebookInterstitialAd extends InterstitialAd {

    /**
     * Null until onAdLoaded fires, so calling show before a successful load does nothing.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;

    public FacebookInterstitialAd(AdDataWrapper data) {
        super(data);
    }

    @Override
    public void show() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    protected void startLoadAd(final AdContext context, final AdRequestParams params, final MixedAdListener listener) {
        CustomThreadExecutorProxy.getInstance().runOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                // This local shadows the field. The field is set only in onAdLoaded, so a load
                // that fails leaves the field as it was.
                com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(context, getPlacementId());
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // The impression is reported when the interstitial is displayed, not from
                        // onLoggingImpression below.
                        listener.onImpression(FacebookInterstitialAd.this);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        informAdDismiss(FacebookInterstitialAd.this);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        String msg = "Fb ErrorCode=" + adError.getErrorCode() + " " + adError.getErrorMessage();
                        // Every SDK error maps to NO_FILL, with the SDK code and message appended.
                        listener.onError(FacebookInterstitialAd.this, AdStatusCode.NO_FILL.appendExtraMsg(msg));
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        FacebookInterstitialAd.this.interstitialAd = (com.facebook.ads.InterstitialAd) ad;
                        listener.onAdLoaded(FacebookInterstitialAd.this);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        listener.onAdClicked(FacebookInterstitialAd.this);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Only logged, with no listener call, so the impression already sent from
                        // onInterstitialDisplayed is not reported a second time.
                        AdLog.w(getVMId(), "loadFaceBookInterstitialAd", "onLoggingImpression");
                    }
                });
                // An exception thrown directly by loadAd is reported to the listener as
                // RUNTIME_EXCEPTION instead of escaping the background thread.
                try {
                    interstitialAd.loadAd();
                } catch (Exception e) {
                    listener.onError(FacebookInterstitialAd.this, AdStatusCode.RUNTIME_EXCEPTION.appendExtraThrowable(e));
                }
            }
        });
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
