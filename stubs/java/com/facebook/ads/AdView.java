/*
 * Stand-in for Facebook Audience Network (an ad service), which can't be had here: a load answers on the main looper,
 * with content made from the request, or the error callback for an empty placement id; show reports display, then
 * completion and dismissal; a click is reported only when a view the app registered is clicked. Views are blank.
 * Only the members this tree calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * A blank banner; its impression is reported once it is on screen.
 */
public class AdView extends View implements Ad {

    private final String mPlacementId;
    private AdListener mListener;
    private boolean mImpressed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        Loader.load(this, mPlacementId, mListener, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Empty here; in the SDK the banner refreshes on its own until this is called.
     */
    public void disableAutoRefresh() {
    }

    public void destroy() {
        mListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mImpressed && mListener != null) {
            mImpressed = true;
            mListener.onLoggingImpression(this);
        }
    }
}
