/*
 * Stand-in for the MoPub SDK (an ad service), which can't be had here: a load answers on the main looper, with content
 * made from the request, or the failure callback for an empty ad unit id; show reports display, then dismissal; a
 * click is reported only when the app's ad view is clicked. Views are blank. Only the members this tree calls.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Its texts are made from the ad unit id. Preparing a view reports the impression, and a click on that view the click.
 */
public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final String mAdUnitId;
    private final MoPubAdRenderer mRenderer;
    private MoPubNativeEventListener mListener;

    NativeAd(String adUnitId, MoPubAdRenderer renderer) {
        mAdUnitId = adUnitId;
        mRenderer = renderer;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return mRenderer.createAdView(context, parent);
    }

    public void renderAdView(View view) {
        mRenderer.renderAdView(view, "Ad " + mAdUnitId, "A stand-in ad for ad unit " + mAdUnitId, "Install");
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        mListener = listener;
    }

    public void prepare(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
        // Reported at once here; MoPub waits until the view has been visible for a while.
        if (mListener != null) {
            mListener.onImpression(view);
        }
    }

    public void destroy() {
        mListener = null;
    }
}
