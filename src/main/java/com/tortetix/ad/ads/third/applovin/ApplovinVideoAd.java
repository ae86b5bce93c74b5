/*
 * Loads and plays an AppLovin incentivized interstitial as a video ad. startLoadAd requires an
 * Activity and keeps it weakly, together with the listener. It then initializes the SDK, creates
 * the interstitial and preloads it. Only received video ads are reported: the first as onAdLoaded,
 * later ones as refreshes. show reuses the stored Activity and listener, so it depends on
 * startLoadAd having run first. It maps playback end, display and click to the framework's
 * callbacks.
 */
package com.tortetix.ad.ads.third.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.media.VideoAd;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.utils.AdLog;
import com.jb.ga0.commerce.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Applovin视频广告
 *
 */
public class ApplovinVideoAd extends VideoAd
{
    /**
     * Held weakly so this ad does not keep the Activity from being garbage-collected; once the
     * Activity is gone, show gets null and does nothing.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Saved in startLoadAd because the display and click callbacks in show report through it.
     */
    private MixedAdListener listener;
    /**
     * True until the first video ad arrives; after that, each received video ad is reported as a
     * refresh.
     */
    private boolean firstLoad = true;
    private AppLovinIncentivizedInterstitial adView;

    public ApplovinVideoAd(AdDataWrapper dataWrapper)
    {
        super(dataWrapper);
    }

    @Override
    public void show()
    {
        final Activity activity = activityRef.get();
        // Plays only when a view exists, the SDK reports an ad ready to display, and the Activity is still
        // reachable; otherwise the call returns silently.
        if (adView != null && adView.isAdReadyToDisplay() && activity != null) {
            // Reward results are received, but none of them is forwarded to the listener.
            adView.show(activity, new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd ad, Map map) {
                }

                @Override
                public void userOverQuota(AppLovinAd ad, Map map) {
                }

                @Override
                public void userRewardRejected(AppLovinAd ad, Map map) {
                }

                @Override
                public void validationRequestFailed(AppLovinAd ad, int code) {
                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd ad) {
                }
            }, new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd ad) {
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd ad, double percent, boolean fullyWached) {
                    LogUtils.d("myl", "AppLovinAd:"+fullyWached);
                    // A fully watched video counts as finished; stopping early is reported as a
                    // dismiss.
                    if(fullyWached){
                        informVideoPlayFinish(ApplovinVideoAd.this);
                    }else{
                        informVideoDismiss(ApplovinVideoAd.this);
                    }
                }
            }, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    AdLog.i(getVMId(), "loadApplovinVideo(ApplovinVideo-adDisplayed");
                    // The impression is counted when the ad is displayed, not when it loads.
                    listener.onImpression(ApplovinVideoAd.this);
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                }
            }, new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                    AdLog.i(getVMId(), "loadApplovinVideo(ApplovinVideo-adClicked");
                    listener.onAdClicked(ApplovinVideoAd.this);
                }
            });
        }
    }

    @Override
    public void destroy()
    {

    }

    @Override
    protected void startLoadAd(AdContext context, AdRequestParams params, final MixedAdListener listener)
    {
        this.listener = listener;
        Activity activity = context.getActivity();
        // A null Activity fails the load with INVALID_PARAMS before any SDK call.
        if (activity != null) {
            activityRef = activity != null ? new WeakReference<>(activity) : null;
        } else {
            listener.onError(this, AdStatusCode.INVALID_PARAMS.
                    appendExtraMsg("the context of loadApplovinVideo must be Activity"));
            return;
        }

        // The SDK is initialized on every load, before the interstitial is created from the same
        // Activity.
        AppLovinSdk.initializeSdk(activity);
        // 先根据Context定制一个AdView
        adView = AppLovinIncentivizedInterstitial.create(activity);

        adView.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // Only video ads (isVideoAd) are reported; otherwise the callback
                // neither loads nor fails, so the caller waits.
                if (appLovinAd.isVideoAd()) {
                    if (firstLoad) {
                        AdLog.i(getVMId(), "loadApplovinVideo(ApplovinVideo-onLoaded");
                        listener.onAdLoaded(ApplovinVideoAd.this);
                        firstLoad = false;
                    } else {
                        AdLog.i(getVMId(), "loadApplovinVideo(ApplovinVideo-refresh");
                        informAdRefreshed(ApplovinVideoAd.this);
                    }
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // Any preload failure becomes NO_FILL with the code appended; for example,
                // errorCode 5 gives the extra message "ApplovinVideo ErrorCode=5".
                listener.onError(ApplovinVideoAd.this, AdStatusCode.NO_FILL.
                        appendExtraMsg("ApplovinVideo ErrorCode=" + errorCode));
            }
        });
    }
}
