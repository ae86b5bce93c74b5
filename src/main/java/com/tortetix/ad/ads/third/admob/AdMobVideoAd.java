/*
 * Loads and shows an AdMob rewarded video through the SDK's rewarded-video instance and turns its
 * callbacks into MixedAdListener and VideoAd inform calls. startLoadAd sets the callback set and
 * starts a load on the main thread. The first successful load stores the instance and reports
 * onAdLoaded; each load after that, started when a video closes, is reported as a refresh. The
 * completed flag is cleared by show, set on completion and read on close to decide whether the
 * close was a dismissal.
 */
package com.tortetix.ad.ads.third.admob;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.media.VideoAd;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;

/**
 * AdMob rewarded video adapter (online type 4). A video closed before it completed counts as a dismissal; after a video
 * closes, the next one is loaded.
 */
public class AdMobVideoAd extends VideoAd {

    /**
     * Null until the first load succeeds. Once it is set, later load callbacks count as refreshes.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Whether the video now showing reached its end.
     */
    private boolean completed;

    public AdMobVideoAd(AdDataWrapper dataWrapper) {
        super(dataWrapper);
    }

    @Override
    public void show() {
        // Only a loaded video is shown. Otherwise the call does nothing and reports nothing.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            // Cleared before each showing so that a completion left over from an earlier video
            // cannot hide a dismissal.
            completed = false;
            rewardedVideoAd.show();
        }
    }

    @Override
    protected void startLoadAd(final AdContext context, AdRequestParams params, final MixedAdListener listener) {
        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The callbacks below are set on the instance before the load starts, so the
                // load's own result reaches them.
                final RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(context);
                ad.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        // The first load reports onAdLoaded. Any later load, such as the one
                        // started on close, refreshes the ad already reported.
                        if (rewardedVideoAd == null) {
                            rewardedVideoAd = ad;
                            listener.onAdLoaded(AdMobVideoAd.this);
                        } else {
                            informAdRefreshed(AdMobVideoAd.this);
                        }
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        // All failures, including those of the reload after a close, go to onError
                        // as NO_FILL with AdMob's code in the message.
                        listener.onError(AdMobVideoAd.this, AdStatusCode.NO_FILL.appendExtraMsg("AdMob ErrorCode=" + errorCode));
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                        // Opening the video counts as its impression.
                        listener.onImpression(AdMobVideoAd.this);
                    }

                    @Override
                    public void onRewardedVideoStarted() {
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        // Set before the finish is reported, so the close that follows is not
                        // taken as a dismissal.
                        completed = true;
                        informVideoPlayFinish(AdMobVideoAd.this);
                    }

                    @Override
                    public void onRewarded(RewardItem reward) {
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        // Example: a video closed halfway leaves completed false and is reported
                        // as dismissed, while one played to the end is not.
                        if (!completed) {
                            informVideoDismiss(AdMobVideoAd.this);
                        }
                        // the next video, reported through informAdRefreshed once it is loaded
                        ad.loadAd(getPlacementId(), new AdRequest.Builder().build());
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {
                        // Leaving the app is reported as the ad's click.
                        listener.onAdClicked(AdMobVideoAd.this);
                    }
                });
                ad.loadAd(getPlacementId(), new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public void destroy() {
        // After this, the next load callback finds the field null and reports onAdLoaded again
        // instead of a refresh.
        rewardedVideoAd = null;
    }
}
