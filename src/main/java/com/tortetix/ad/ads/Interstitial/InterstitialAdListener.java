/*
 * Adds an interstitial's dismiss event to the general ad behaviour callbacks.
 */
package com.tortetix.ad.ads.Interstitial;

import com.tortetix.ad.ads.Ad;
import com.tortetix.ad.ads.AdBehaveListener;

public interface InterstitialAdListener extends AdBehaveListener {
    void onInterstitialDismissed(Ad ad);
}
