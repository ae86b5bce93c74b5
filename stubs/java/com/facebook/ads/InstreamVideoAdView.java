/*
 * Stand-in for Facebook Audience Network (an ad service), which can't be had here: a load answers on the main looper,
 * with content made from the request, or the error callback for an empty placement id; show reports display, then
 * completion and dismissal; a click is reported only when a view the app registered is clicked. Views are blank.
 * Only the members this tree calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class InstreamVideoAdView extends View implements Ad {

    private final String mPlacementId;
    private InstreamVideoAdListener mListener;
    private boolean mLoaded;

    public InstreamVideoAdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
    }

    public void setAdListener(InstreamVideoAdListener listener) {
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

    public boolean isAdLoaded() {
        return mLoaded;
    }

    /** Displays, then plays to the end. */
    public boolean show() {
        if (!mLoaded || mListener == null) {
            return false;
        }
        mLoaded = false;
        final InstreamVideoAdListener listener = mListener;
        listener.onLoggingImpression(this);
        // Completes at once here; the SDK reports completion only after the video has played.
        Loader.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdVideoComplete(InstreamVideoAdView.this);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
