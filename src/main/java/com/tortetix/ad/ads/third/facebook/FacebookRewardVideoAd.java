/*
 * Loads an Audience Network rewarded video as a VideoAd. startLoadAd needs an Activity from the
 * AdContext. On the main thread it then builds the RewardedVideoAd, attaches a server-to-server
 * reward listener and starts the load. Load, error, click and impression events go to the
 * MixedAdListener, while completion and closing go through the VideoAd base methods. A failed
 * server reward is reported as REQUEST_ERROR. show plays only a loaded ad, and destroy releases
 * the SDK object.
 */
package com.tortetix.ad.ads.third.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdListener;
import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.media.VideoAd;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.utils.AdLog;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;

import java.lang.ref.WeakReference;

public class FacebookRewardVideoAd extends VideoAd {

    /**
     * Set on the main thread once construction succeeds, which is before the load result, so show
     * also checks isAdLoaded.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * The listener from the latest startLoadAd. The click and impression callbacks read it through
     * this field, while the other callbacks use the captured parameter.
     */
    private MixedAdListener listener;
    private WeakReference<Activity> activityRef;

    public FacebookRewardVideoAd(AdDataWrapper data) {
        super(data);
    }

    @Override
    public void show() {
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void destroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
    }

    @Override
    protected void startLoadAd(final AdContext context, final AdRequestParams params, final MixedAdListener listener) {
        // Stored before the Activity check, so the field holds this listener even when the load
        // fails early.
        this.listener = listener;
        final Activity activity = context.getActivity();
        // Without an Activity the load fails at once with INVALID_PARAMS, and no work is scheduled
        // on the main thread.
        if (activity == null) {
            listener.onError(FacebookRewardVideoAd.this, AdStatusCode.INVALID_PARAMS.appendExtraMsg("the context of loadFbRewardVideoAd must be Activity"));
            return;
        }
        activityRef = activity != null ? new WeakReference<>(activity) : null;
        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A NullPointerException from the constructor becomes RUNTIME_EXCEPTION, and the
                // load stops before any listener or reward data is set.
                try {
                    rewardedVideoAd = new RewardedVideoAd(activity, getPlacementId());
                } catch (NullPointerException e) {
                    listener.onError(FacebookRewardVideoAd.this, AdStatusCode.RUNTIME_EXCEPTION.appendExtraThrowable(e));
                    return;
                }

                S2SRewardedVideoAdListener s2SRewardedVideoAdListener = new S2SRewardedVideoAdListener() {
                    @Override
                    public void onAdClicked(Ad ad) {
                        FacebookRewardVideoAd.this.listener.onAdClicked(FacebookRewardVideoAd.this);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        AdLog.i(getVMId(), "loadFbRewardVideoAd(FbRewardVideoAd-onLoggingImpression" );
                        FacebookRewardVideoAd.this.listener.onImpression(FacebookRewardVideoAd.this);
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        informVideoPlayFinish(FacebookRewardVideoAd.this);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Only the SDK error code goes into the message. The other Facebook
                        // adapters here also append the SDK message.
                        listener.onError(FacebookRewardVideoAd.this, AdStatusCode.NO_FILL.appendExtraMsg("FbRewardVideoAd ErrorCode=" + adError.getErrorCode()));
                    }

                    @Override
                    public void onRewardedVideoClosed() {
                        informVideoDismiss(FacebookRewardVideoAd.this);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        listener.onAdLoaded(FacebookRewardVideoAd.this);
                    }


                    // Reported through onError as REQUEST_ERROR, which keeps it apart from the
                    // NO_FILL load errors.
                    @Override
                    public void onRewardServerFailed() {
                        //奖励下发失败
                        listener.onError(FacebookRewardVideoAd.this, AdStatusCode.REQUEST_ERROR.appendExtraMsg("FbRewardVideoAd onRewardServerFailed"));
                    }

                    // A successful server reward produces no callback to the listener.
                    @Override
                    public void onRewardServerSuccess() {//奖励下发成功

                    }
                };

                rewardedVideoAd.setAdListener(s2SRewardedVideoAdListener);
                // The reward data is set together with the S2S listener before loadAd is called,
                // so both are in place when the ad is requested.
                rewardedVideoAd.setRewardData(new RewardData("YOUR_USER_ID", "YOUR_REWARD"));
                rewardedVideoAd.loadAd();
            }
        });
    }
}
