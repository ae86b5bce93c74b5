/*
 * Loads and shows a Chartboost rewarded video at the location "Default". startLoadAd requires an
 * Activity and starts the SDK with credentials from Product. It installs a delegate that turns
 * Chartboost events into load, error, impression, click, finish and dismiss reports, then requests
 * caching; a cached video is reported as loaded. show takes the Activity back from the weak
 * reference and keeps it in a strong field. On its first call it registers application-wide
 * lifecycle callbacks that forward that Activity's events to Chartboost, then shows the video.
 * destroy relies on the Activity and callbacks stored by show.
 */
package com.tortetix.ad.ads.third.chartboost;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.media.VideoAd;
import com.tortetix.ad.client.Product;
import com.tortetix.ad.manager.AdManager;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.utils.AdLog;
import com.jb.ga0.commerce.util.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Chartboost视频广告
 *
 */
public class ChartboostVideoAd extends VideoAd
{
    /**
     * Set by startLoadAd and read by show; held weakly so that holding the ad does not keep the
     * Activity alive.
     */
    private WeakReference<Activity> activityRef;
    private String location;
    /**
     * Strong reference set by show. The lifecycle callbacks compare against it and destroy uses
     * it, so destroy does nothing if show never found a live Activity.
     */
    private Activity activity;
    /**
     * Non-null while the callbacks are registered; it also acts as the flag that stops show from
     * registering them twice.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public ChartboostVideoAd(AdDataWrapper dataWrapper)
    {
        super(dataWrapper);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void show()
    {
        activity = activityRef.get();
        if(activity != null && lifecycleCallbacks == null){
            // The lifecycle callback is registered on the first show only, and destroy
            // unregisters it.
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity1, Bundle savedInstanceState) {
                    // The parameters are named activity1 so that activity here refers to the
                    // field. Only events of that one Activity, matched by identity, are passed to
                    // Chartboost.
                    if(activity == activity1)
                        Chartboost.onCreate(activity);
                }

                @Override
                public void onActivityStarted(Activity activity1) {
                    if(activity == activity1)
                        Chartboost.onStart(activity);
                }

                @Override
                public void onActivityResumed(Activity activity1) {
                    if(activity == activity1)
                        Chartboost.onResume(activity);
                }

                @Override
                public void onActivityPaused(Activity activity1) {
                    if(activity == activity1)
                        Chartboost.onPause(activity);
                }

                @Override
                public void onActivityStopped(Activity activity1) {
                    if(activity == activity1)
                        Chartboost.onStop(activity);
                }

                // Saved-state events are not forwarded.
                @Override
                public void onActivitySaveInstanceState(Activity activity1, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity1) {
                    if(activity == activity1) {
                        Chartboost.onDestroy(activity);
                    }
                }
            });
        }
        // Shows the location that startLoadAd cached, even when no Activity was found above.
        Chartboost.showRewardedVideo("Default");
    }

    @Override
    public void destroy()
    {
        // After unregistering, lifecycleCallbacks is null again, so a later show registers a fresh
        // callback; the activity field itself is kept.
        if(activity != null) {
         Chartboost.onDestroy(activity);
         activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
         lifecycleCallbacks = null;
        }
    }

    @Override
    protected void startLoadAd(AdContext context, AdRequestParams params, final MixedAdListener listener)
    {
        // A null Activity fails the load with INVALID_PARAMS before any SDK call.
        Activity activity = context.getActivity();
        if (activity != null) {
            activityRef = activity != null ? new WeakReference<>(activity) : null;
        } else {
            listener.onError(this, AdStatusCode.INVALID_PARAMS.
                    appendExtraMsg("the context of loadChartboostVideoAd must be Activity"));
            return;
        }

        Product product = AdManager.getInstance(context).getProduct();
        // Product supplies the signature and the Chartboost app id; they are
        // passed to startWithAppId in the order id, signature.
        String appSignature = product.getChartboostAppSignature();
        String chartboostAppId = product.getChartboostAppId();

        LogUtils.d("myl", "chartboostAppId:"+chartboostAppId);

        Chartboost.startWithAppId(activity,
                chartboostAppId, appSignature);

        Chartboost.setActivityCallbacks(true);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);

        // onCreate is called directly for the load Activity, because the lifecycle callbacks are
        // registered later in show and cannot report this Activity's creation.
        Chartboost.onCreate(activity);

        // The delegate is set through a static call on Chartboost, not on an instance of this
        // class.
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didDisplayRewardedVideo(String location) {
                AdLog.i(getVMId(), "loadChartboostVideoAd(ChartboostVideo-didDisplayRewardedVideo");
                listener.onImpression(ChartboostVideoAd.this);
            }

            @Override
            public boolean shouldDisplayRewardedVideo(String location) {
                // Returning true lets every rewarded video display without further checks.
                return true;
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                // Load failures become NO_FILL with the error's text appended.
                listener.onError(ChartboostVideoAd.this, AdStatusCode.NO_FILL.
                        appendExtraMsg(error.toString()));
            }

            // Dismiss and close events both map to informVideoDismiss, and completion maps to
            // informVideoPlayFinish.
            @Override
            public void didDismissRewardedVideo(String location) {
                informVideoDismiss(ChartboostVideoAd.this);
            }

            @Override
            public void didClickRewardedVideo(String location) {
                listener.onAdClicked(ChartboostVideoAd.this);
                AdLog.i(getVMId(), "loadChartboostVideoAd(ChartboostVideo-didClickRewardedVideo");
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                informVideoPlayFinish(ChartboostVideoAd.this);
                LogUtils.d("myl", "ChartboostVideo SKIPPED");
            }

            @Override
			public void didCacheRewardedVideo(String location){
				// Stored but never used; show always uses "Default".
				ChartboostVideoAd.this.location = location;
				AdLog.i(getVMId(), "loadChartboostVideoAd(ChartboostVideoAd"+"---"+"AdLoaded"+", adId:"
						+getPlacementId()+",location:"+location+")");
				// A cached video counts as loaded. The caching that startLoadAd requests ends
				// either here or in didFailToLoadRewardedVideo.
				listener.onAdLoaded(ChartboostVideoAd.this);
			}

            @Override
            public void didCloseRewardedVideo(String location) {
                informVideoDismiss(ChartboostVideoAd.this);
                LogUtils.d("myl", "ChartboostVideo Dismiss");
            }
        });

        // Caching is requested last, once the delegate that receives its result is already in
        // place.
        Chartboost.cacheRewardedVideo("Default");
    }
}
