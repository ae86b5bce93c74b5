/*
 * Subclasses supply the raw view through createAdContentView. getAdView wraps a new TrackerView
 * around it on every call, tied to the inherited mShowClickStatistic tracker. setBannerAdListener
 * registers the listener both here and in BaseAd, so informAdRefreshed and the base events reach
 * the same object.
 */
package com.tortetix.ad.ads.banner;

import android.view.View;

import com.tortetix.ad.ads.Ad;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.BaseAd;
import com.tortetix.ad.ads.TrackerView;
import com.tortetix.ad.ads.refresh.RefreshableAdBehave;

/**
 * A banner: its view, wrapped so that its show and click are tracked, and the listener told of refreshes.
 */
public abstract class BannerAd extends BaseAd implements IBanner {

    private RefreshableAdBehave mBannerListener;

    public BannerAd(AdDataWrapper dataWrapper) {
        super(dataWrapper);
    }

    protected abstract View createAdContentView();

    @Override
    public View getAdView() {
        View content = createAdContentView();
        return new TrackerView(content.getContext(), content, mShowClickStatistic);
    }

    public void setBannerAdListener(RefreshableAdBehave listener) {
        mBannerListener = listener;
        setAdListener(listener);
    }

    protected void informAdRefreshed(Ad ad) {
        if (mBannerListener != null) {
            mBannerListener.onRefreshed(ad);
        }
    }
}
