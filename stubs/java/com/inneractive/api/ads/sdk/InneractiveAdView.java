/*
 * Stand-in for the Inneractive SDK (an ad service), which can't be had here: a load answers on the main looper, with content
 * made from the request, or the failure callback for an empty id; a click on the banner is reported. Views are blank. Only the members this tree calls.
 */
package com.inneractive.api.ads.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class InneractiveAdView extends View {

    public enum AdType {
        Rectangle, Banner
    }

    public interface InneractiveBannerAdListener {
        void inneractiveBannerLoaded(InneractiveAdView adView);

        void inneractiveBannerFailed(InneractiveAdView adView, InneractiveErrorCode errorCode);

        void inneractiveBannerClicked(InneractiveAdView adView);

        void inneractiveBannerExpanded(InneractiveAdView adView);

        void inneractiveBannerCollapsed(InneractiveAdView adView);

        void inneractiveBannerResized(InneractiveAdView adView);

        void inneractiveDefaultBannerLoaded(InneractiveAdView adView);

        void inneractiveInternalBrowserDismissed(InneractiveAdView adView);

        void inneractiveAdWillOpenExternalApp(InneractiveAdView adView);
    }

    private final String mAppId;
    private InneractiveBannerAdListener mListener;

    public InneractiveAdView(Context context, String appId, AdType adType) {
        super(context);
        mAppId = appId;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.inneractiveBannerClicked(InneractiveAdView.this);
                }
            }
        });
    }

    public void setBannerAdListener(InneractiveBannerAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                // Only an empty app id fails here; the real SDK fetches an ad over the network.
                if (mAppId == null || mAppId.isEmpty()) {
                    mListener.inneractiveBannerFailed(InneractiveAdView.this, InneractiveErrorCode.NO_FILL);
                } else {
                    mListener.inneractiveBannerLoaded(InneractiveAdView.this);
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
