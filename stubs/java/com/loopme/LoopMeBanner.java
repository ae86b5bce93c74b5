/*
 * Stand-in for the LoopMe SDK (an ad service), which can't be had here: a load answers on the main looper, with content
 * made from the request, or the failure callback for an empty id. Views are blank. Only the members this tree calls.
 */
package com.loopme;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopme.common.LoopMeError;

public class LoopMeBanner {

    public interface Listener {
        void onLoopMeBannerLoadSuccess(LoopMeBanner banner);

        void onLoopMeBannerLoadFail(LoopMeBanner banner, LoopMeError error);

        void onLoopMeBannerShow(LoopMeBanner banner);

        void onLoopMeBannerHide(LoopMeBanner banner);

        void onLoopMeBannerClicked(LoopMeBanner banner);

        void onLoopMeBannerLeaveApp(LoopMeBanner banner);

        void onLoopMeBannerVideoFinish(LoopMeBanner banner);

        void onLoopMeBannerExpired(LoopMeBanner banner);
    }

    private final String mAppKey;
    private Listener mListener;

    private LoopMeBanner(String appKey) {
        mAppKey = appKey;
    }

    public static LoopMeBanner getInstance(String appKey, Context context) {
        return new LoopMeBanner(appKey);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setMinimizedMode(MinimizedMode mode) {
    }

    public AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                // Only an empty app key fails here; the real SDK fetches an ad and can fail
                // otherwise.
                if (mAppKey == null || mAppKey.isEmpty()) {
                    mListener.onLoopMeBannerLoadFail(LoopMeBanner.this, new LoopMeError("No ads found"));
                } else {
                    mListener.onLoopMeBannerLoadSuccess(LoopMeBanner.this);
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
