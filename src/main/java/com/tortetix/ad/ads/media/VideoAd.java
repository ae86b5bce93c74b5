/*
 * Base for video adapters. The video listener is stored both here and in BaseAd, so subclasses
 * report refresh, finished playback and dismissal through the inform methods. Each of these does
 * nothing while no listener has been set.
 */
package com.tortetix.ad.ads.media;

import com.tortetix.ad.ads.Ad;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.BaseAd;

public abstract class VideoAd extends BaseAd implements IVideo {

    private VideoAdListener mVideoListener;

    public VideoAd(AdDataWrapper dataWrapper) {
        super(dataWrapper);
    }

    public void setVideoAdListener(VideoAdListener listener) {
        mVideoListener = listener;
        setAdListener(listener);
    }

    protected void informAdRefreshed(Ad ad) {
        if (mVideoListener != null) {
            mVideoListener.onRefreshed(ad);
        }
    }

    protected void informVideoPlayFinish(Ad ad) {
        if (mVideoListener != null) {
            mVideoListener.onVideoPlayFinish(ad);
        }
    }

    protected void informVideoDismiss(Ad ad) {
        if (mVideoListener != null) {
            mVideoListener.onVideoDismiss(ad);
        }
    }
}
