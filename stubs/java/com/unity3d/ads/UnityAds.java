/*
 * Stand-in for the Unity Ads SDK (an ad service), which can't be had here: a load answers on the main looper: the default placements "video" and "rewardedVideo" are ready for a game id, an error is reported without one; show reports the start and the finish. Views are
 * blank. Only the members this tree calls.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnityAds {

    public enum PlacementState {
        READY, NOT_AVAILABLE
    }

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED, SHOW_ERROR
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<String> PLACEMENTS = Arrays.asList("video", "rewardedVideo");
    private static final Set<String> sReady = new HashSet<>();
    private static IUnityAdsListener sListener;

    public static void setDebugMode(boolean debugMode) {
    }

    public static void setListener(IUnityAdsListener listener) {
        sListener = listener;
    }

    public static void initialize(Activity activity, final String gameId, IUnityAdsListener listener) {
        if (listener != null) {
            sListener = listener;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                IUnityAdsListener current = sListener;
                if (gameId == null || gameId.isEmpty()) {
                    if (current != null) {
                        current.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "no game id");
                    }
                    return;
                }
                for (String placement : PLACEMENTS) {
                    sReady.add(placement);
                    if (current != null) {
                        current.onUnityAdsReady(placement);
                    }
                }
            }
        });
    }

    public static boolean isReady() {
        return isReady(PLACEMENTS.get(0));
    }

    public static boolean isReady(String placementId) {
        return sReady.contains(placementId);
    }

    public static void show(Activity activity) {
        show(activity, PLACEMENTS.get(0));
    }

    /** Starts the placement's ad and plays it to the end. */
    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener listener = sListener;
        // A placement that is not ready returns silently here; Unity Ads reports a SHOW_ERROR.
        if (!sReady.contains(placementId) || listener == null) {
            return;
        }
        listener.onUnityAdsStart(placementId);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Always COMPLETED here, never SKIPPED or ERROR as Unity Ads can report.
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
