/*
 * Wraps a banner whose real implementation comes from an external IUnknownAdLoader. startLoadAd
 * hands the loader this wrapper and an inner listener. When the loader reports an IBanner through
 * that listener, the wrapper stores it, serves its view and auto-refresh setting, and forwards
 * clicks, impressions, refreshes and errors to the MixedAdListener.
 */
package com.tortetix.ad.ads.unknown;

import android.view.View;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.Ad;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.banner.BannerAd;
import com.tortetix.ad.ads.banner.IBanner;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.utils.Preconditions;

/**
 * {@link BannerAd}原生的只能知道类型,对其进行包装,最后返回真正内容即可
 * 
 */
public class UnknownBannerAd extends BannerAd {
    /** Loader */
    private IUnknownAdLoader mIUnknownAdLoader;
    /** 回调实现对象 */
    private BannerListenerImpl mImpl;
    /** 广告对象 */
    private IBanner mIBanner;

    public UnknownBannerAd(IUnknownAdLoader loader, AdDataWrapper dataWrapper) {
        super(dataWrapper);
        // A null loader throws here, so startLoadAd can rely on the field being set.
        Preconditions.checkNotNull(loader, "OuterAdLoader should not be null!");
        mIUnknownAdLoader = loader;
        mImpl = new BannerListenerImpl();
    }

    /**
     * Returns null until the loader has delivered a banner, and again after destroy.
     */
    @Override
    protected View createAdContentView() {
        return mIBanner != null ? mIBanner.getAdView() : null;
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        if (mIBanner != null) {
            mIBanner.setAutoRefresh(autoRefresh);
        }
    }

    @Override
    protected void startLoadAd(AdContext ctx, AdRequestParams requestParams, MixedAdListener l) {
        // The listener is set before the loader is called, so callbacks that arrive during the
        // call have a target. The loader is then dropped, so each instance may load only once; a
        // second call would meet a null loader.
        mImpl.listener = l;
        mIUnknownAdLoader.loadBannerAd(ctx, this, mImpl);
        mIUnknownAdLoader = null;
    }

    @Override
    public void destroy() {
        mIUnknownAdLoader = null;
        mIBanner = null;
    }

    /**
     * 实现回调的对象
     * 
     */
    class BannerListenerImpl implements IUBannerListener {
        MixedAdListener listener;

        @Override
        public void onAdLoaded(IBanner banner) {
            // A null banner is rejected. It is stored before the listener is notified, so
            // createAdContentView can already see it.
            Preconditions.checkNotNull(banner, "IUBannerListener:onAdLoaded can not pass null object");
            mIBanner = banner;

            listener.onAdLoaded(UnknownBannerAd.this);
        }

        @Override
        public void onAdClicked(Ad ad) {
            listener.onAdClicked(UnknownBannerAd.this);
        }

        @Override
        public void onRefreshed(Ad ad) {
            // Forwards the ad passed in by the loader rather than this wrapper.
            informAdRefreshed(ad);
        }

        @Override
        public void onImpression(Ad ad) {
            listener.onImpression(UnknownBannerAd.this);
        }

        @Override
        public void onAdError(String msg) {
            // Every loader error becomes NO_FILL with the loader's message appended.
            listener.onError(UnknownBannerAd.this, AdStatusCode.NO_FILL.appendExtraMsg(msg));
        }
    }
}
