/*
 * Display entry point that InterstitialAd and its adapters implement.
 */
package com.tortetix.ad.ads.Interstitial;

public interface IInterstitial {
    void show();
}
