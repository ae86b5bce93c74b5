/*
 * Stand-in for the MoPub SDK (an ad service), which can't be had here: a load answers on the main looper, with content
 * made from the request, or the failure callback for an empty ad unit id; show reports display, then dismissal; a
 * click is reported only when the app's ad view is clicked. Views are blank. Only the members this tree calls.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final Context mContext;
    private final String mAdUnitId;
    private final MoPubNativeNetworkListener mListener;
    private MoPubAdRenderer mRenderer;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        mContext = context;
        mAdUnitId = adUnitId;
        mListener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        mRenderer = renderer;
    }

    public void makeRequest(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only an empty ad unit id fails here; the real request goes over the network.
                if (mAdUnitId == null || mAdUnitId.isEmpty()) {
                    mListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                } else {
                    mListener.onNativeLoad(new NativeAd(mAdUnitId, mRenderer));
                }
            }
        });
    }
}
