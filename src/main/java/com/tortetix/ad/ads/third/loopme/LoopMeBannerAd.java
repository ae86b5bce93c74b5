/*
 * Adapts a LoopMe banner to the BannerAd contract. startLoadAd gets the LoopMe banner for the
 * placement, attaches a listener and starts the load. The listener turns LoopMe load, failure,
 * show and click events into MixedAdListener calls. startLoadAd also keeps the context and banner,
 * which createAdContentView wraps in a LoopMeBannerView, so that view can only be built after a
 * load has begun. destroy releases the banner and clears the field.
 */
package com.tortetix.ad.ads.third.loopme;

import android.content.Context;
import android.view.View;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.banner.BannerAd;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.loopme.LoopMeBanner;
import com.loopme.common.LoopMeError;

/**
 * Banner wrapper for LoopMe; load, failure, show and click are forwarded to the
 * MixedAdListener.
 */
public class LoopMeBannerAd extends BannerAd {

    /**
     * Set in startLoadAd and cleared by destroy; it is null before loading and after destroy.
     */
    private LoopMeBanner loopMeBanner;
    /**
     * Kept from startLoadAd because createAdContentView receives no context of its own.
     */
    private Context context;

    public LoopMeBannerAd(AdDataWrapper adData) {
        super(adData);
    }

    /**
     * Left empty, so the autoRefresh value has no effect on LoopMe banners.
     */
    @Override
    public void setAutoRefresh(boolean autoRefresh) {
    }

    @Override
    protected View createAdContentView() {
        return new LoopMeBannerView(context, loopMeBanner);
    }

    @Override
    protected void startLoadAd(AdContext context, AdRequestParams params, final MixedAdListener listener) {
        this.context = context;
        // A throw while getting the instance is reported as RUNTIME_EXCEPTION with the throwable
        // attached. The return then skips setListener and load, and loopMeBanner keeps its old
        // value.
        try {
            loopMeBanner = LoopMeBanner.getInstance(getPlacementId(), context);
        } catch (Throwable e) {
            listener.onError(this, AdStatusCode.RUNTIME_EXCEPTION.appendExtraThrowable(e));
            return;
        }
        // The listener is attached before load is called, so the outcome of this load goes to it.
        loopMeBanner.setListener(new LoopMeBanner.Listener() {
            @Override
            public void onLoopMeBannerLoadSuccess(LoopMeBanner banner) {
                listener.onAdLoaded(LoopMeBannerAd.this);
            }

            @Override
            public void onLoopMeBannerLoadFail(LoopMeBanner banner, LoopMeError error) {
                // String.valueOf turns a null error into the text "null" instead of throwing.
                listener.onError(LoopMeBannerAd.this, AdStatusCode.NO_FILL.appendExtraMsg(String.valueOf(error)));
            }

            @Override
            public void onLoopMeBannerShow(LoopMeBanner banner) {
                listener.onImpression(LoopMeBannerAd.this);
            }

            // Hide, leave-app, video-finish and expiry events are received but not forwarded.
            @Override
            public void onLoopMeBannerHide(LoopMeBanner banner) {

            }

            @Override
            public void onLoopMeBannerClicked(LoopMeBanner banner) {
                listener.onAdClicked(LoopMeBannerAd.this);
            }

            @Override
            public void onLoopMeBannerLeaveApp(LoopMeBanner banner) {

            }

            @Override
            public void onLoopMeBannerVideoFinish(LoopMeBanner banner) {

            }

            @Override
            public void onLoopMeBannerExpired(LoopMeBanner banner) {

            }
        });
        loopMeBanner.load();
    }

    @Override
    public void destroy() {
        // Nulling the field makes a second destroy, or a destroy before any load, do nothing.
        if (loopMeBanner != null) {
            loopMeBanner.destroy();
            loopMeBanner = null;
        }
    }
}
