package com.tortetix.ad.ads.unknown;

import com.tortetix.ad.ads.media.IVideo;
import com.tortetix.ad.ads.media.VideoAdListener;

/**
 * Video广告操作回调
 * 
 */
public interface IUVideoListener extends VideoAdListener, IUAdError {

    /**
     * 视频广告加载成功的回调
     * 
     * @param video
     *            广告对象
     */
    void onAdLoaded(IVideo video);

}
