/*
 * Wraps the Vungle publisher SDK as a VideoAd. startLoadAd needs an Activity: it initialises the
 * shared VunglePub instance with the product's Vungle id and keeps the request's AdConfig. It also
 * installs an event listener that turns playable changes into load or refresh, ad start into
 * impression, and ad end into finish, dismiss or click. show plays only when the SDK reports a
 * playable ad. It then ties the SDK's pause and resume to the load Activity through application
 * lifecycle callbacks, which destroy removes together with the SDK listeners.
 */
package com.tortetix.ad.ads.third.vungle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.media.VideoAd;
import com.tortetix.ad.manager.AdManager;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.utils.AdLog;
import com.jb.ga0.commerce.util.LogUtils;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import java.lang.ref.WeakReference;

public class VungleVideoAd extends VideoAd {
    /**
     * The shared SDK instance from VunglePub.getInstance(). It stays null until startLoadAd passes
     * its Activity check, which keeps show a no-op before that.
     */
    private VunglePub vunglePub;
    /**
     * A weak reference to the Activity given at load time; show reads it into the strong activity
     * field below.
     */
    private WeakReference<Activity> activityRef;
    private AdConfig adConfig;
    /**
     * Cleared after the first playable=true event, so that event reports loaded and every later
     * one reports refreshed, even across later loads of this same instance.
     */
    private boolean firstLoad = true;
    /**
     * A strong reference set by show. The lifecycle callbacks compare against it, and destroy
     * unregisters them only when it is non-null.
     */
    private Activity activity;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public VungleVideoAd(AdDataWrapper dataWrapper) {
        super(dataWrapper);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void show() {
        // Nothing plays unless the SDK already holds a playable ad.
        if (vunglePub != null && vunglePub.isAdPlayable()) {
            if (adConfig != null) {
                vunglePub.playAd(adConfig);
            } else {
                // With no per-request config, the SDK's global config is played with sound on and
                // auto-rotate orientation.
                AdConfig globalAd = vunglePub.getGlobalAdConfig();
                globalAd.setSoundEnabled(true);
                globalAd.setOrientation(Orientation.autoRotate);
                vunglePub.playAd(globalAd);
            }
            // Re-read from the weak reference on each playable show. If that Activity has been
            // collected, the field becomes null and no callbacks are registered.
            activity = activityRef.get();
            if (null != activity && lifecycleCallbacks == null) {
                // The callback is registered on the first successful show only, and destroy
                // unregisters it.
                activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    // Only the Activity captured by show forwards resume and pause to the SDK;
                    // every other activity of the application is ignored.
                    @Override
                    public void onActivityResumed(Activity activity) {
                        if (VungleVideoAd.this.activity == activity) {
                            vunglePub.onResume();
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        if (VungleVideoAd.this.activity == activity) {
                            vunglePub.onPause();
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                });
            }
        }
    }


    @Override
    protected void startLoadAd(AdContext context, AdRequestParams adRequestParams, final MixedAdListener listener) {
        // Loading fails with INVALID_PARAMS when the context holds no Activity, because the SDK is
        // initialised with one.
        Activity activity = context.getActivity();
        if (activity == null) {
            listener.onError(VungleVideoAd.this, AdStatusCode.INVALID_PARAMS.appendExtraMsg("the context of loadVungleVideoAd must use Activity"));
            return;
        }
        activityRef = activity != null ? new WeakReference<>(activity) : null;
        vunglePub = VunglePub.getInstance();
        // The Vungle app id comes from the product configuration held by AdManager, not from the
        // request parameters.
        String app_id = AdManager.getInstance(context).getProduct().getVungleId();
        LogUtils.d("myl", "VungleId:" + app_id);
        vunglePub.init(activity, app_id);
        // May be null, in which case show falls back to the SDK's global config.
        adConfig = adRequestParams.mVungleAdConfig;
        vunglePub.setEventListeners(new EventListener() {
            @Override
            public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                // A successful view reports play finished; neither flag reports dismiss; only a
                // click reports a click. If both are true, only play finished is reported.
                if (wasSuccessfulView) {
                    informVideoPlayFinish(VungleVideoAd.this);
                    LogUtils.d("myl", "VungleVideo:" + wasSuccessfulView);
                } else if (!wasCallToActionClicked && !wasSuccessfulView) {
                    informVideoDismiss(VungleVideoAd.this);
                    LogUtils.d("myl", "VungleVideo: dismiss");
                } else if (wasCallToActionClicked) {
                    listener.onAdClicked(VungleVideoAd.this);
                }
            }

            // Each start of playback is reported as an impression.
            @Override
            public void onAdStart() {
                listener.onImpression(VungleVideoAd.this);

            }

            // SDK unavailability is reported as NO_FILL with the SDK's reason appended.
            @Override
            public void onAdUnavailable(String reason) {
                listener.onError(VungleVideoAd.this, AdStatusCode.NO_FILL.appendExtraMsg(reason));
            }

            // Only true values matter; a false value reports nothing. For example, the sequence
            // true, false, true gives loaded and then refreshed.
            @Override
            public void onAdPlayableChanged(boolean isAdPlayable) {
                if (isAdPlayable) {
                    if (firstLoad) {
                        listener.onAdLoaded(VungleVideoAd.this);
                        AdLog.i(getVMId(), "loadVungleAd(VungleVideo-onLoaded");
                        firstLoad = false;
                    } else {
                        AdLog.i(getVMId(), "loadVungleAd(VungleVideo-refresh");
                        informAdRefreshed(VungleVideoAd.this);
                    }

                }
            }
        });
    }

    /**
     * SDK listeners are cleared whenever the SDK was initialised. The lifecycle callbacks are
     * removed only if show stored an Activity, and both of those fields are then reset.
     */
    @Override
    public void destroy() {
        if (null != vunglePub) {
            vunglePub.clearEventListeners();
        }
        if (null != activity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
            activity = null;
        }
    }
}
