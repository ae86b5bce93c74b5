/*
 * Stand-in for the LoopMe SDK (an ad service), which can't be had here: a load answers on the main looper, with content
 * made from the request, or the failure callback for an empty id; show reports display, then hiding. Views are blank. Only the members this tree calls.
 */
package com.loopme;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopme.common.LoopMeError;

public class LoopMeInterstitial {

    public interface Listener {
        void onLoopMeInterstitialLeaveApp(LoopMeInterstitial interstitial);

        void onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial interstitial);

        void onLoopMeInterstitialExpired(LoopMeInterstitial interstitial);

        void onLoopMeInterstitialClicked(LoopMeInterstitial interstitial);

        void onLoopMeInterstitialShow(LoopMeInterstitial interstitial);

        void onLoopMeInterstitialHide(LoopMeInterstitial interstitial);

        void onLoopMeInterstitialLoadSuccess(LoopMeInterstitial interstitial);

        void onLoopMeInterstitialLoadFail(LoopMeInterstitial interstitial, LoopMeError error);
    }

    private final String mAppKey;
    private Listener mListener;
    private boolean mReady;

    private LoopMeInterstitial(String appKey) {
        mAppKey = appKey;
    }

    public static LoopMeInterstitial getInstance(String appKey, Context context) {
        return new LoopMeInterstitial(appKey);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (mAppKey == null || mAppKey.isEmpty()) {
                    mListener.onLoopMeInterstitialLoadFail(LoopMeInterstitial.this, new LoopMeError("No ads found"));
                } else {
                    mReady = true;
                    mListener.onLoopMeInterstitialLoadSuccess(LoopMeInterstitial.this);
                }
            }
        });
    }

    /** Shown, then hidden. */
    public void show() {
        if (!mReady || mListener == null) {
            return;
        }
        mReady = false;
        final Listener listener = mListener;
        listener.onLoopMeInterstitialShow(this);
        // Hiding follows on the next main-looper turn here; the real ad hides only when the user
        // closes it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoopMeInterstitialHide(LoopMeInterstitial.this);
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
