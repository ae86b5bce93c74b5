/*
 * Stand-in for Facebook Audience Network (an ad service), which can't be had here: a load answers on the main looper,
 * with content made from the request, or the error callback for an empty placement id; show reports display, then
 * completion and dismissal; a click is reported only when a view the app registered is clicked. Views are blank.
 * Only the members this tree calls.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private final String mPlacementId;
    private InterstitialAdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        Loader.load(this, mPlacementId, mListener, new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
            }
        });
    }

    /** Displays, then is dismissed. */
    public boolean show() {
        if (!mLoaded || mListener == null) {
            return false;
        }
        mLoaded = false;
        final InterstitialAdListener listener = mListener;
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        // Dismissed at once here; the SDK waits for the user to close the ad.
        Loader.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
