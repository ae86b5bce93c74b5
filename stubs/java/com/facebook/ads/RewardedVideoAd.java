/*
 * Stand-in for Facebook Audience Network (an ad service), which can't be had here: a load answers on the main looper,
 * with content made from the request, or the error callback for an empty placement id; show reports display, then
 * completion and dismissal; a click is reported only when a view the app registered is clicked. Views are blank.
 * Only the members this tree calls.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {

    private final String mPlacementId;
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public RewardedVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    /**
     * Ignored in this stub, and no server-side reward callback ever follows. The real ad uses this
     * data for the server-side reward.
     */
    public void setRewardData(RewardData rewardData) {
    }

    public void loadAd() {
        Loader.load(this, mPlacementId, mListener, new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    /** Displays, plays to the end, then closes. */
    public boolean show() {
        if (!mLoaded || mListener == null) {
            return false;
        }
        mLoaded = false;
        final RewardedVideoAdListener listener = mListener;
        listener.onLoggingImpression(this);
        Loader.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
