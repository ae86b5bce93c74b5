/*
 * Adapts an IronScrAd view to the BannerAd contract. startLoadAd checks the config taken from the
 * request params, then builds and loads the view on the main thread and reports the outcome to the
 * MixedAdListener. The banner from the first success is kept in ironScrAd, which
 * createAdContentView hands out and destroy releases. Auto refresh requests are ignored.
 */
package com.tortetix.ad.ads.third.ironscr;

import android.view.View;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.banner.BannerAd;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.params.cfg.IronScrAdConfig;
import com.tortetix.ad.utils.AdLog;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;

public class IronScrBannerAd extends BannerAd {
    /**
     * Null until the first success callback sets it on the main thread; it holds the banner passed
     * to that callback.
     */
    private IronScrAd ironScrAd;

    @Override
    public void setAutoRefresh(boolean autoRefresh) {
    }

    public IronScrBannerAd(AdDataWrapper dataWrapper) {
        super(dataWrapper);
    }

    @Override
    protected View createAdContentView() {
        return ironScrAd;
    }

    @Override
    protected void startLoadAd(final AdContext context, AdRequestParams params, final MixedAdListener listener) {
        final IronScrAdConfig config = params.mIronScrAdConfig;
        // A missing config fails at once on the caller's thread, before any main-thread work is
        // scheduled.
        if (config == null) {
            AdLog.e(getVMId(), "IronScrBannerAd.startLoadAd.config为空");

            listener.onError(this, AdStatusCode.INVALID_PARAMS.appendExtraMsg("IronScrBannerAd.startLoadAd.config为空"));
            return;
        }
        // IronScrAd is returned as the content View, so it is created and loaded on the main
        // thread.
        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                final IronScrAd ad = new IronScrAd(context, config);
                ad.setAdListener(new IronScrAd.IIronScrListener() {
                    // the success callback may fire more than once; only the first counts
                    boolean loaded = false;

                    @Override
                    public void onSuccess(IronScrAd banner) {
                        if (!loaded) {
                            loaded = true;
                            ironScrAd = banner;
                            AdLog.i(getVMId(), "IronScrBannerAd.onSuccess");
                            listener.onAdLoaded(IronScrBannerAd.this);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        AdLog.e(getVMId(), "IronScrBannerAd.onFail", msg);
                        // Failures are not gated by the loaded flag, so each failure reaches the
                        // listener; the view of a failed first load is released.
                        if (!loaded) {
                            // Only the view built for this request is released here; a banner
                            // already stored in ironScrAd is left alone.
                            ad.destroy();
                        }
                        listener.onError(IronScrBannerAd.this, AdStatusCode.NO_FILL.appendExtraMsg(msg));
                    }

                    @Override
                    public void onComplete() {
                    }
                });

                ad.load();
            }
        });
    }

    @Override
    public void destroy() {
        // The null check makes a second call, or a call before any load, do nothing.
        if (ironScrAd != null) {
            ironScrAd.destroy();
            ironScrAd = null;
        }
    }

}
