/*
 * Stand-in for Google Mobile Ads (an ad service), which can't be had here: a load answers on the main looper, with
 * content made from the request, or onAdFailedToLoad for an empty ad unit id; a click on the banner is reported, and its impression once it is on screen. Views are blank. Only the members the
 * AdMob adapters call, and the classes AdFactory probes for.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String mAdUnitId;
    private AdListener mListener;

    public AdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked();
                }
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * Ignored here. The real AdView needs a size set before loadAd, or it throws.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        Loads.load(mAdUnitId, mListener, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mListener != null) {
            mListener.onAdImpression();
        }
    }

    public void destroy() {
        mListener = null;
    }
}
