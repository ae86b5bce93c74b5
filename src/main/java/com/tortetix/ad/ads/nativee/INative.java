/*
 * Read access to a native ad's assets (icon, cover, texts, rating, choices icon and link), plus
 * the calls that bind and release its views.
 */
package com.tortetix.ad.ads.nativee;

import android.view.ViewGroup;

public interface INative {
    NativeAd.Image getAdIcon();

    NativeAd.Image getAdCoverImage();

    String getAdTitle();

    String getAdSubtitle();

    String getAdBody();

    String getAdCallToAction();

    String getAdSocialContext();

    NativeAd.Rating getAdStarRating();

    NativeAd.Image getAdChoicesIcon();

    String getAdChoicesLinkUrl();

    void registerViewForInteraction(ViewGroup container);

    void unregisterView();
}
