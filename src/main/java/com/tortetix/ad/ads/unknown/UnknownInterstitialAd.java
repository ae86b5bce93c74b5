/*
 * Wraps an interstitial produced by an external IUnknownAdLoader. startLoadAd passes this wrapper
 * and an inner listener to the loader. The listener stores the delivered IInterstitial for show to
 * use, forwards clicks, impressions and errors to the MixedAdListener, and raises dismissal
 * through the base class.
 */
package com.tortetix.ad.ads.unknown;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.Ad;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.Interstitial.IInterstitial;
import com.tortetix.ad.ads.Interstitial.InterstitialAd;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.utils.Preconditions;

/**
 * {@link InterstitialAd}原生插屏广告的包装
 * 
 * 
 */
public class UnknownInterstitialAd extends InterstitialAd {
    /** Loader */
    private IUnknownAdLoader mIUnknownAdLoader;
    /** 回调实现对象 */
    private InterstitialListenerImpl mImpl;
    /** 广告对象 */
    private IInterstitial mIInterstitial;

    public UnknownInterstitialAd(IUnknownAdLoader loader, AdDataWrapper dataWrapper) {
        super(dataWrapper);
        // A null loader throws here, so startLoadAd can rely on the field being set.
        Preconditions.checkNotNull(loader, "OuterAdLoader should not be null!");
        mIUnknownAdLoader = loader;
        mImpl = new InterstitialListenerImpl();
    }

    @Override
    public void show() {
        // Does nothing until the loader has delivered an interstitial, and again after destroy.
        if (mIInterstitial != null) {
            mIInterstitial.show();
        }
    }

    @Override
    protected void startLoadAd(AdContext ctx, AdRequestParams requestParams, MixedAdListener l) {
        // The listener is set before the loader runs, in case it calls back at once. The loader is
        // then dropped, so each instance may load only once; a second call would meet a null
        // loader.
        mImpl.listener = l;
        mIUnknownAdLoader.loadInterstitialAd(ctx, this, mImpl);
        mIUnknownAdLoader = null;
    }

    @Override
    public void destroy() {
        mIUnknownAdLoader = null;
        mIInterstitial = null;
    }

    /**
     * 实现回调的对象
     * 
     */
    class InterstitialListenerImpl implements IUInterstitialListener {
        MixedAdListener listener;

        @Override
        public void onAdLoaded(IInterstitial interstitial) {
            // A null interstitial is rejected. It is stored before the listener is notified, so
            // show works from inside that callback.
            Preconditions.checkNotNull(interstitial, "IUInterstitialListener:onAdLoaded can not pass null object");
            mIInterstitial = interstitial;

            listener.onAdLoaded(UnknownInterstitialAd.this);
        }

        @Override
        public void onAdClicked(Ad ad) {
            listener.onAdClicked(UnknownInterstitialAd.this);
        }

        @Override
        public void onImpression(Ad ad) {
            listener.onImpression(UnknownInterstitialAd.this);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Dismissal goes through the base class's informAdDismiss, not through the
            // MixedAdListener.
            informAdDismiss(UnknownInterstitialAd.this);
        }

        @Override
        public void onAdError(String msg) {
            // Every loader error becomes NO_FILL with the loader's message appended.
            listener.onError(UnknownInterstitialAd.this, AdStatusCode.NO_FILL.appendExtraMsg(msg));
        }
    }
}
