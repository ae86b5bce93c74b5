/*
 * Wraps a video ad produced by an external IUnknownAdLoader. startLoadAd passes this wrapper and
 * an inner listener to the loader. The listener stores the delivered IVideo for show to use and
 * forwards clicks, impressions and errors to the MixedAdListener. Refresh, play finish and dismiss
 * are raised through the base class for this wrapper.
 */
package com.tortetix.ad.ads.unknown;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.Ad;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.media.IVideo;
import com.tortetix.ad.ads.media.VideoAd;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.utils.Preconditions;

/**
 * {@link VideoAd}原生视频广告的包装
 * 
 * 
 */
public class UnknownVideoAd extends VideoAd {
    /** Loader */
    private IUnknownAdLoader mIUnknownAdLoader;
    /** 回调实现对象 */
    private VideoListenerImpl mImpl;
    /** 广告对象 */
    private IVideo mVideoAd;

    public UnknownVideoAd(IUnknownAdLoader loader, AdDataWrapper dataWrapper) {
        super(dataWrapper);
        // A null loader throws here, so startLoadAd can rely on the field being set.
        Preconditions.checkNotNull(loader, "OuterAdLoader should not be null!");
        mIUnknownAdLoader = loader;
        mImpl = new VideoListenerImpl();
    }

    @Override
    public void show() {
        // Does nothing until the loader has delivered a video, and again after destroy.
        if (mVideoAd != null) {
            mVideoAd.show();
        }
    }

    @Override
    protected void startLoadAd(AdContext ctx, AdRequestParams requestParams, MixedAdListener l) {
        // The listener is set before the loader runs, in case it calls back at once. The loader is
        // then dropped, so each instance may load only once.
        mImpl.listener = l;
        mIUnknownAdLoader.loadVideoAd(ctx, this, mImpl);
        mIUnknownAdLoader = null;
    }

    @Override
    public void destroy() {
        mIUnknownAdLoader = null;
        mVideoAd = null;
    }

    /**
     * 实现回调的对象
     *
     * 
     */
    class VideoListenerImpl implements IUVideoListener {
        MixedAdListener listener;

        @Override
        public void onAdLoaded(IVideo video) {
            // A null video is rejected. It is stored before the listener is notified, so show
            // works from inside that callback.
            Preconditions.checkNotNull(video, "IUVideoListener:onAdLoaded can not pass null object");
            mVideoAd = video;

            listener.onAdLoaded(UnknownVideoAd.this);
        }

        @Override
        public void onAdClicked(Ad ad) {
            listener.onAdClicked(UnknownVideoAd.this);
        }

        @Override
        public void onRefreshed(Ad ad) {
            // Refreshes are reported for this wrapper, not for the ad the loader passes in.
            informAdRefreshed(UnknownVideoAd.this);
        }

        @Override
        public void onImpression(Ad ad) {
            listener.onImpression(UnknownVideoAd.this);
        }

        @Override
        public void onAdError(String msg) {
            // Every loader error becomes NO_FILL with the loader's message appended.
            listener.onError(UnknownVideoAd.this, AdStatusCode.NO_FILL.appendExtraMsg(msg));
        }

        @Override
        public void onVideoPlayFinish(Ad ad) {
            // Play finish and dismiss below go through the base class's inform methods rather than
            // the MixedAdListener.
            informVideoPlayFinish(UnknownVideoAd.this);
        }

        @Override
        public void onVideoDismiss(Ad ad) {
            informVideoDismiss(UnknownVideoAd.this);
        }
    }
}
