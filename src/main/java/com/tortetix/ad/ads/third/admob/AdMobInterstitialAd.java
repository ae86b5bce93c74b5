/*
 * Loads an AdMob interstitial on the main thread and keeps it once onAdLoaded fires; show then
 * displays it only while AdMob reports it as loaded. Load results, impressions and clicks go to
 * the MixedAdListener, while closing the ad is reported through InterstitialAd's dismiss listener.
 */
package com.tortetix.ad.ads.third.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.Interstitial.InterstitialAd;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;

/**
 * AdMob interstitial adapter (online type 2).
 */
public class AdMobInterstitialAd extends InterstitialAd {

    /**
     * The loaded ad, or null before the first successful load and after destroy.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    public AdMobInterstitialAd(AdDataWrapper dataWrapper) {
        super(dataWrapper);
    }

    @Override
    public void show() {
        // Calls made before a load finishes, or after destroy, do nothing and report nothing.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void startLoadAd(final AdContext context, AdRequestParams params, final MixedAdListener listener) {
        // AdMob's interstitial must be created and loaded on the main thread, so the load is
        // posted there from whichever thread calls startLoadAd.
        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final com.google.android.gms.ads.InterstitialAd ad = new com.google.android.gms.ads.InterstitialAd(context);
                ad.setAdUnitId(getPlacementId());
                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        interstitialAd = ad;
                        listener.onAdLoaded(AdMobInterstitialAd.this);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        listener.onError(AdMobInterstitialAd.this, AdStatusCode.NO_FILL.appendExtraMsg("AdMob ErrorCode=" + errorCode));
                    }

                    @Override
                    public void onAdImpression() {
                        listener.onImpression(AdMobInterstitialAd.this);
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked(AdMobInterstitialAd.this);
                    }

                    @Override
                    public void onAdClosed() {
                        // The dismissal goes to the interstitial listener, not to the
                        // MixedAdListener used for the load.
                        informAdDismiss(AdMobInterstitialAd.this);
                    }
                });
                ad.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public void destroy() {
        interstitialAd = null;
    }
}
