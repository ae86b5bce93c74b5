/*
 * Loads an AdMob banner. startLoadAd builds an AdView on the main thread, sized as a medium
 * rectangle when the module asks for 300x250 and as a standard banner otherwise, and reports load,
 * failure, click and impression to the listener. The view is kept only after a successful load;
 * createAdContentView hands that view to BannerAd for wrapping, and destroy releases it.
 */
package com.tortetix.ad.ads.third.admob;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.banner.BannerAd;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;

/**
 * AdMob banner adapter (online types 1 and 5, the latter 300x250).
 */
public class AdMobBannerAd extends BannerAd {

    /**
     * Null until onAdLoaded fires, and null again after destroy.
     */
    private AdView adView;

    public AdMobBannerAd(AdDataWrapper dataWrapper) {
        super(dataWrapper);
    }

    @Override
    protected View createAdContentView() {
        return adView;
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh) {
    }

    @Override
    protected void startLoadAd(final AdContext context, AdRequestParams params, final MixedAdListener listener) {
        // AdView is a View, so it is built and loaded on the main thread.
        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The view stays in a local until it loads, so a failed load never replaces a view
                // that is already kept.
                final AdView view = new AdView(context);
                view.setAdUnitId(getPlacementId());
                view.setAdSize(getModuleBean().isBanner300X250() ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
                view.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        adView = view;
                        listener.onAdLoaded(AdMobBannerAd.this);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Every AdMob failure code maps to NO_FILL, with the raw code kept as
                        // extra text. E.g. code 3 prints as "NO_FILL(1): AdMob ErrorCode=3" when
                        // read on the same thread.
                        listener.onError(AdMobBannerAd.this, AdStatusCode.NO_FILL.appendExtraMsg("AdMob ErrorCode=" + errorCode));
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked(AdMobBannerAd.this);
                    }

                    @Override
                    public void onAdImpression() {
                        listener.onImpression(AdMobBannerAd.this);
                    }
                });
                view.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
