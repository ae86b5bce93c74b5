package com.tortetix.ad.ads.unknown;

import com.tortetix.ad.ads.AdBehaveListener;
import com.tortetix.ad.ads.nativee.INative;

import java.util.List;

/**
 * NativeAd广告生命周期操作回调
 * 
 */
public interface IUNativeListener extends AdBehaveListener, IUAdError {

    /**
     * 广告加载成功的回调
     * 
     * @param nativeAd
     *            广告对象
     */
    void onAdLoaded(List<INative> nativeAd);
}
