/*
 * Wraps an Audience Network banner view as a BannerAd. startLoadAd builds and loads the view on a
 * background thread, and the SDK listener passes click, impression, error and load events on to
 * the MixedAdListener. Only a view that reports onAdLoaded is kept in adView. createAdContentView
 * hands that view back for display, and destroy releases it. Until a load succeeds,
 * createAdContentView returns null.
 */
package com.tortetix.ad.ads.third.facebook;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.banner.BannerAd;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.params.cfg.FacebookAdConfig;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;

public class FacebookBannerAd extends BannerAd {

    /**
     * Set only from onAdLoaded, so it is null until a banner has loaded and again after destroy.
     */
    private AdView adView;

    public FacebookBannerAd(AdDataWrapper data) {
        super(data);
    }

    @Override
    public void setAutoRefresh(boolean enable) {
        // Only turning refresh off is forwarded. Passing true does nothing, and a call made before
        // a banner has loaded is ignored.
        if (adView != null && !enable) {
            adView.disableAutoRefresh();
        }
    }

    @Override
    protected View createAdContentView() {
        return adView;
    }

    @Override
    protected void startLoadAd(final AdContext context, final AdRequestParams params, final MixedAdListener listener) {
        CustomThreadExecutorProxy.getInstance().runOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                // The size defaults to the 90-high banner. A non-null mBannerSize in the Facebook
                // config overrides it, and a null config keeps BANNER_HEIGHT_90.
                AdSize adSize = AdSize.BANNER_HEIGHT_90;
                final FacebookAdConfig facebookAdConfig = params.mFacebookAdConfig;
                if (facebookAdConfig != null && facebookAdConfig.mBannerSize != null) {
                    adSize = facebookAdConfig.mBannerSize;
                }
                AdView tempAdView = new AdView(context, getPlacementId(), adSize);
                tempAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked(Ad ad) {
                        listener.onAdClicked(FacebookBannerAd.this);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        listener.onImpression(FacebookBannerAd.this);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        String msg = "Fb ErrorCode=" + adError.getErrorCode() + " " + adError.getErrorMessage();
                        // A view that never loaded is released; a loaded one stays for destroy.
                        if (adView != tempAdView) {
                            tempAdView.destroy();
                        }
                        // Every SDK error is reported as NO_FILL with the SDK's code and message
                        // appended. For example, code 1001 with message "No fill" gives the extra
                        // text "Fb ErrorCode=1001 No fill".
                        listener.onError(FacebookBannerAd.this, AdStatusCode.NO_FILL.appendExtraMsg(msg));
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The loaded Ad is cast back to AdView, so the view that the onError check
                        // compares against is the one that loaded.
                        adView = (AdView) ad;
                        listener.onAdLoaded(FacebookBannerAd.this);
                    }
                });
                tempAdView.loadAd();
            }
        });
    }

    @Override
    public void destroy() {
        // Clearing the field after destroy makes a second call do nothing and makes
        // createAdContentView return null.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
