package com.tortetix.ad.ads.refresh;

import com.tortetix.ad.ads.Ad;
import com.tortetix.ad.ads.AdBehaveListener;

public interface RefreshableAdBehave extends AdBehaveListener {
    /**
     * BannerAd, VideoAd and NativeAd call this through their informAdRefreshed.
     */
    void onRefreshed(Ad ad);
}
