package com.tortetix.ad.ads.unknown;

/**
 * 未知广告出错接口
 * 
 */
public interface IUAdError {

    /**
     * error过程的回调
     * 
     * @param msg
     *            error信息
     */
    void onAdError(String msg);
}
