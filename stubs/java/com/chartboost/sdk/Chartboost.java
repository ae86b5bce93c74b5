/*
 * Stand-in for the Chartboost SDK (an ad service), which can't be had here: a load answers on the main looper, a cached video for an app id or the failure callback without one; show reports display, completion and dismissal. Views are
 * blank. Only the members this tree calls.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String sAppId;
    private static ChartboostDelegate sDelegate;
    private static final Set<String> sCached = new HashSet<>();

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        // The signature is ignored. Only an empty or absent app id makes loads fail.
        sAppId = appId;
    }

    public static void setActivityCallbacks(boolean enabled) {
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void cacheRewardedVideo(final String location) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (sDelegate == null) {
                    return;
                }
                if (sAppId == null || sAppId.isEmpty()) {
                    sDelegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                } else {
                    sCached.add(location);
                    sDelegate.didCacheRewardedVideo(location);
                }
            }
        });
    }

    /** Displays the cached video, plays it to the end, then dismisses and closes it. */
    public static void showRewardedVideo(final String location) {
        final ChartboostDelegate delegate = sDelegate;
        if (delegate == null || !sCached.remove(location) || !delegate.shouldDisplayRewardedVideo(location)) {
            return;
        }
        delegate.didDisplayRewardedVideo(location);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                delegate.didCompleteRewardedVideo(location, 1);
                delegate.didDismissRewardedVideo(location);
                delegate.didCloseRewardedVideo(location);
            }
        });
    }
}
