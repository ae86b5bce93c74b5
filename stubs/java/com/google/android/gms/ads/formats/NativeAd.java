/*
 * Stand-in for Google Mobile Ads (an ad service), which can't be had here: a load answers on the main looper, with
 * content made from the request, or onAdFailedToLoad for an empty ad unit id; performClick reports a click, recordImpression an impression. Views are blank. Only the members the
 * AdMob adapters call, and the classes AdFactory probes for.
 */
package com.google.android.gms.ads.formats;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Uri getUri();
    }

    private final AdListener mListener;

    NativeAd(AdListener listener) {
        mListener = listener;
    }

    static Image image(final String url) {
        return new Image() {
            @Override
            public Uri getUri() {
                return Uri.parse(url);
            }
        };
    }

    public void performClick(Bundle clickData) {
        if (mListener != null) {
            mListener.onAdClicked();
        }
    }

    public void recordImpression(Bundle impressionData) {
        if (mListener != null) {
            mListener.onAdImpression();
        }
    }

    /**
     * Frees nothing here; the real ad releases its resources.
     */
    public void destroy() {
    }
}
