/*
 * Wraps a StartAppBannerView as a banner ad. startLoadAd checks the placement id, then creates the
 * view on the main thread and maps its banner callbacks to the MixedAdListener. The view is stored
 * in bannerView only when an ad is received as the first outcome, and createAdContentView returns
 * that field. destroy only drops the reference and does not tear the view down.
 */
package com.tortetix.ad.ads.third.startapp;

import android.text.TextUtils;
import android.view.View;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.banner.BannerAd;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;
import com.startapp.android.publish.ads.banner.BannerListener;

public class StartAppBannerAd extends BannerAd {
    private StartAppBannerView bannerView;
    public StartAppBannerAd(AdDataWrapper dataWrapper) {
        super(dataWrapper);
    }

    @Override
    protected View createAdContentView() {
        return bannerView;
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh) {

    }

    @Override
    protected void startLoadAd(final AdContext context, AdRequestParams params, final MixedAdListener listener) {
        final String placementId = getPlacementId();
        // A null or empty placement id reports INVALID_PARAMS immediately and schedules nothing.
        if (TextUtils.isEmpty(placementId))
        {
            listener.onError(this, AdStatusCode.INVALID_PARAMS.appendExtraMsg("StartAppBannerAd参数错误"));
        }
        else {
            CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    final StartAppBannerView view = new StartAppBannerView(context, placementId);
                    view.setBannerListener(new BannerListener() {
                        @Override
                        public void onReceiveAd(View receivedView) {
                            // The receive and failure callbacks share one loaded flag, so only the
                            // first outcome of either kind reaches onAdLoaded or onError.
                            if (!loaded) {
                                loaded = true;
                                bannerView = view;
                                listener.onAdLoaded(StartAppBannerAd.this);
                            }
                        }

                        @Override
                        public void onFailedToReceiveAd(View receivedView) {
                            // A failure that arrives after the first outcome calls this ad's
                            // destroy, which clears bannerView so createAdContentView returns
                            // null.
                            if (!loaded) {
                                loaded = true;
                                listener.onError(StartAppBannerAd.this,AdStatusCode.NO_FILL);
                            }
                            else {
                                destroy();
                            }
                        }

                        @Override
                        public void onClick(View clickedView) {
                            // Clicks are forwarded every time, whatever the loaded flag holds.
                            listener.onAdClicked(StartAppBannerAd.this);
                        }
                        // Declared after the methods but still a field of the listener, so each
                        // load starts with its own flag set to false.
                        private boolean loaded = false;
                    });
                }
            });
        }
    }

    @Override
    public void destroy() {
        if (bannerView != null) {
            bannerView = null;
        }
    }
}
