/*
 * Display entry point that VideoAd and its adapters implement.
 */
package com.tortetix.ad.ads.media;

public interface IVideo {
    void show();
}
