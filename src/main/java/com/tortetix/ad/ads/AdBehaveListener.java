package com.tortetix.ad.ads;

/**
 * <p>顶层广告行为监听接口
 * <p>void   onAdClicked(Ad ad) : 广告被点击的时候
 * <p>void   onImpression(Ad ad)：广告展示的时候
 *
 */
public interface AdBehaveListener {

    /**
     * 广告点击
     * @param ad
     */
    void onAdClicked(Ad ad);

    void onImpression(Ad ad);

    /**
     * Only CLICK and SHOW reach the listener methods; BaseAd ignores the other types.
     */
    public enum BehaveType {
        CLICK, SHOW, INTERSTITIAL_DISMISS, VIDEO_DISMISS, VIDEO_PLAY_FINISH,
    }
}
