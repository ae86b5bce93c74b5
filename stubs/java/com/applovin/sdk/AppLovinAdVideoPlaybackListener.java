/*
 * Stand-in for the AppLovin SDK (an ad service), which can't be had here: a load answers on the main looper. Views are
 * blank. Only the members this tree calls.
 */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
