package com.tortetix.ad.ads.unknown;

import com.tortetix.ad.ads.Interstitial.IInterstitial;
import com.tortetix.ad.ads.Interstitial.InterstitialAdListener;

/**
 * Interstitial广告操作回调
 * 
 */
public interface IUInterstitialListener extends InterstitialAdListener, IUAdError {

    /**
     * 插屏广告加载成功的回调
     * 
     * @param interstitial
     *            广告对象
     */
    void onAdLoaded(IInterstitial interstitial);
}
