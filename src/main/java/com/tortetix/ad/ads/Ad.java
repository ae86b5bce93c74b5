/*
 * Common contract of every ad type: load it, identify it by placement id, and release it.
 */
package com.tortetix.ad.ads;

public interface Ad {
    void loadAd();

    String getPlacementId();

    void destroy();
}
