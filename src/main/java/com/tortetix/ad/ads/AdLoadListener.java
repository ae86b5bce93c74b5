package com.tortetix.ad.ads;

import com.tortetix.ad.AdStatusCode;

/**
 * The result of AdManager.loadAd: the loaded ad, or the status with no ad when every source failed.
 */
public interface AdLoadListener {
    /**
     * Check the status before using ad, which can be null.
     */
    void onError(Ad ad, AdStatusCode status);

    void onAdLoaded(Ad ad);
}
