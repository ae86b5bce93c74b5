/*
 * Stand-in for the Chartboost SDK (an ad service), which can't be had here: a load answers on the main looper. Views are
 * blank. Only the members this tree calls.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * The app overrides the callbacks it wants.
 */
public abstract class ChartboostDelegate {

    public void didCacheRewardedVideo(String location) {
    }

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
    }

    public boolean shouldDisplayRewardedVideo(String location) {
        return true;
    }

    public void didDisplayRewardedVideo(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }

    public void didDismissRewardedVideo(String location) {
    }

    public void didCloseRewardedVideo(String location) {
    }

    public void didClickRewardedVideo(String location) {
    }
}
