/*
 * Stand-in for Google Mobile Ads (an ad service), which can't be had here: a load answers on the main looper, with
 * content made from the request, or onAdFailedToLoad for an empty ad unit id; native requests get a content ad. Views are blank. Only the members the
 * AdMob adapters call, and the classes AdFactory probes for.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {

    private final String mAdUnitId;
    private final NativeContentAd.OnContentAdLoadedListener mContentListener;
    private final AdListener mListener;

    private AdLoader(Builder builder) {
        mAdUnitId = builder.mAdUnitId;
        mContentListener = builder.mContentListener;
        mListener = builder.mListener;
    }

    public void loadAd(AdRequest request) {
        Loads.load(mAdUnitId, mListener, new Runnable() {
            @Override
            public void run() {
                // Every load gives a content ad here. The real loader may deliver other native
                // formats.
                mContentListener.onContentAdLoaded(new NativeContentAd(mAdUnitId, mListener));
            }
        });
    }

    public static class Builder {
        private final String mAdUnitId;
        private NativeContentAd.OnContentAdLoadedListener mContentListener;
        private AdListener mListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
