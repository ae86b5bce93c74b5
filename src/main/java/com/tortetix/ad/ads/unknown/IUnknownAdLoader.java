package com.tortetix.ad.ads.unknown;

import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.params.AdContext;

/**
 * 未知广告加载器,接入的网络各个尺寸的广告加载
 *
 */
public interface IUnknownAdLoader {

    /**
     * Load Banner Ad
     *
     * @param ctx    上下文
     * @param banner 广告对象
     * @param rl     Banner的回调
     */
    void loadBannerAd(AdContext ctx, UnknownBannerAd banner, IUBannerListener rl);

    /**
     * Load Interstitial Ad
     *
     * @param ctx          上下文
     * @param interstitial 广告对象
     * @param l            InterstitialAd的回调
     */
    void loadInterstitialAd(AdContext ctx, UnknownInterstitialAd interstitial, IUInterstitialListener l);

    /**
     * Loader Native Ad
     *
     * @param ctx    上下文
     * @param nAd    广告对象
     * @param l      NativeAd的回调
     */
    void loadNativeAd(AdContext ctx, UnknownNativeAd nAd, IUNativeListener l);

    /**
     * Loader Video Ad
     *
     * @param ctx     上下文
     * @param videoAd 广告对象
     * @param l       VideoAd的回调
     */
    void loadVideoAd(AdContext ctx, UnknownVideoAd videoAd, IUVideoListener l);

    /**
     * 加载未知样式的广告
     *
     * @param ctx         上下文
     * @param unknownAd   广告对象
     * @param l           广告的回调
     */
    void loadUnknownStyleAd(AdContext ctx, UnknownStyleAd unknownAd, MixedAdListener l);

}
