/*
 * Stand-in for Google Mobile Ads (an ad service), which can't be had here: a load answers on the main looper, with
 * content made from the request, or onAdFailedToLoad for an empty ad unit id. Views are blank. Only the members the
 * AdMob adapters call, and the classes AdFactory probes for.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.reward.RewardItem;

public class MobileAds {

    /**
     * The rewarded video: a load for an ad unit id succeeds; show opens, starts, completes, rewards and closes.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            private RewardedVideoAdListener mListener;
            private boolean mLoaded;

            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
                mListener = listener;
            }

            @Override
            public void loadAd(final String adUnitId, AdRequest request) {
                Loads.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener == null) {
                            return;
                        }
                        if (adUnitId == null || adUnitId.isEmpty()) {
                            mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                        } else {
                            mLoaded = true;
                            mListener.onRewardedVideoAdLoaded();
                        }
                    }
                });
            }

            @Override
            public boolean isLoaded() {
                return mLoaded;
            }

            @Override
            public void show() {
                final RewardedVideoAdListener listener = mListener;
                if (!mLoaded || listener == null) {
                    return;
                }
                mLoaded = false;
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                Loads.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardedVideoCompleted();
                        // This stub always gives one "reward". In the real service, the amount and
                        // type come from the ad unit's settings.
                        listener.onRewarded(new RewardItem() {
                            @Override
                            public String getType() {
                                return "reward";
                            }

                            @Override
                            public int getAmount() {
                                return 1;
                            }
                        });
                        listener.onRewardedVideoAdClosed();
                    }
                });
            }
        };
    }
}
