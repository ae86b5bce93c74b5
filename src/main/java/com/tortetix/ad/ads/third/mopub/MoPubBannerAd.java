/*
 * Adapts a MoPub banner view to BannerAd. startLoadAd switches to the main thread and builds a
 * MoPubView with the placement id and any keywords from the request's MoPub config. It then
 * attaches a listener and calls loadAd. Only the first load result is reported: a success stores
 * the view for createAdContentView, setAutoRefresh and destroy, while a first failure destroys the
 * view and reports no fill. Exceptions from creating the view or starting the load are reported as
 * RUNTIME_EXCEPTION.
 */
package com.tortetix.ad.ads.third.mopub;

import android.view.View;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.banner.BannerAd;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.params.cfg.MoPubAdConfig;
import com.tortetix.ad.utils.AdLog;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * Mopub Banner
 */
public class MoPubBannerAd extends BannerAd {

    /**
     * Stays null until the first successful load. Until then createAdContentView returns null and
     * setAutoRefresh does nothing.
     */
    private MoPubView mopubView;

    public MoPubBannerAd(AdDataWrapper adData) {
        super(adData);
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        if (mopubView != null) {
            mopubView.setAutorefreshEnabled(autoRefresh);
        }
    }

    @Override
    protected View createAdContentView() {
        return mopubView;
    }

    @Override
    protected void startLoadAd(final AdContext context, final AdRequestParams params, final MixedAdListener listener) {
        // The whole build-and-load sequence is posted to the main thread, so startLoadAd returns
        // before any of it runs.
        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Keywords stay null when the request carries no MoPub config.
                String keyWords = null;
                MoPubAdConfig moPubAdConfig = params.mMoPubAdConfig;
                if (moPubAdConfig != null) {
                    keyWords = moPubAdConfig.mKeyWords;
                }
                MoPubView view;
                try {
                    view = new MoPubView(context);
                } catch (Throwable e) {
                    listener.onError(MoPubBannerAd.this, AdStatusCode.RUNTIME_EXCEPTION.appendExtraThrowable(e));
                    return;
                }
                view.setAdUnitId(getPlacementId());
                view.setKeywords(keyWords);
                view.setBannerAdListener(new MoPubView.BannerAdListener() {
                    // A per-view flag shared by both load callbacks. The first success or failure
                    // sets it, and every later call to either callback is ignored, so the
                    // MixedAdListener hears at most one load outcome.
                    private boolean loaded = false;

                    @Override
                    public void onBannerLoaded(MoPubView moPubView) {
                        if (!loaded) {
                            loaded = true;
                            // The view is kept only once it has content, and it is stored before
                            // onAdLoaded so the listener can fetch it through createAdContentView.
                            mopubView = moPubView;
                            listener.onAdLoaded(MoPubBannerAd.this);
                            AdLog.i(getVMId(), "loadMoPubBannerAdInfo(onAdLoaded)");
                        }
                    }

                    @Override
                    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                        if (!loaded) {
                            loaded = true;
                            // A null error code gives an empty message instead of a
                            // NullPointerException.
                            String errorMsg = moPubErrorCode != null ? moPubErrorCode.toString() : "";

                            AdLog.w(getVMId(), "loadMoPubBannerAdInfo", "(Failed to load Ad), errorMsg:", errorMsg);
                            // The view of a failed first load is never handed out, so it is
                            // released here.
                            moPubView.destroy();
                            listener.onError(MoPubBannerAd.this, AdStatusCode.NO_FILL.appendExtraMsg(errorMsg));
                        }
                    }

                    @Override
                    public void onBannerClicked(MoPubView moPubView) {
                        listener.onAdClicked(MoPubBannerAd.this);
                    }

                    @Override
                    public void onBannerExpanded(MoPubView moPubView) {
                    }

                    @Override
                    public void onBannerCollapsed(MoPubView moPubView) {
                    }
                });
                // A throw from loadAd is logged and reported as RUNTIME_EXCEPTION; the view was
                // built, but mopubView is not set.
                try {
                    view.loadAd();
                } catch (Throwable e) {
                    AdLog.w(getVMId(), "loadMoPubBannerAdInfo(BannerAd-exception):" + e);
                    listener.onError(MoPubBannerAd.this, AdStatusCode.RUNTIME_EXCEPTION.appendExtraThrowable(e));
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Before a successful load mopubView is null, so nothing is destroyed here.
        if (mopubView != null) {
            mopubView.destroy();
        }
    }
}
