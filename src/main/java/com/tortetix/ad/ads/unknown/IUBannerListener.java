package com.tortetix.ad.ads.unknown;

import com.tortetix.ad.ads.banner.IBanner;
import com.tortetix.ad.ads.refresh.RefreshableAdBehave;

/**
 * Banner广告操作回调
 * 
 */
public interface IUBannerListener extends RefreshableAdBehave, IUAdError {

    /**
     * 广告加载成功的回调
     * 
     * @param banner
     *            广告对象
     */
    void onAdLoaded(IBanner banner);
}
