/*
 * Stand-in for the StartApp SDK (an ad service), which can't be had here: a load answers on the main looper, with content
 * made from the request, or the failure callback for an empty id given to StartAppSDK.init; a click on the banner is reported. Views are blank. Only the members this tree calls.
 */
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.startapp.android.publish.adsCommon.StartAppSDK;

public class Banner extends View {

    private BannerListener mListener;

    public Banner(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(Banner.this);
                }
            }
        });
    }

    public void setBannerListener(BannerListener listener) {
        mListener = listener;
    }

    /** Loads the banner; the SDK calls it itself, so it is not public. */
    private void initBanner() {
        final String appId = StartAppSDK.appId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (appId == null || appId.isEmpty()) {
                    mListener.onFailedToReceiveAd(Banner.this);
                } else {
                    mListener.onReceiveAd(Banner.this);
                }
            }
        });
    }
}
