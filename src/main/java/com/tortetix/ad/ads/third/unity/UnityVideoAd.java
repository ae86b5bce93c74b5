/*
 * Connects the Unity Ads SDK to the VideoAd contract. startLoadAd requires an Activity and keeps
 * it through a weak reference. It then initializes the SDK with the product's Unity app id and
 * installs one listener that turns SDK events into loaded, refresh, click, impression, finish and
 * error calls. show later plays through the stored Activity, using the placement id when one is
 * set and the default placement otherwise. isFirstLoad separates the first ready event
 * (onAdLoaded) from later ones (informAdRefreshed).
 */
package com.tortetix.ad.ads.third.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.media.VideoAd;
import com.tortetix.ad.manager.AdManager;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.utils.AdLog;
import com.jb.ga0.commerce.util.LogUtils;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.lang.ref.WeakReference;

public class UnityVideoAd extends VideoAd {
    public UnityVideoAd(AdDataWrapper dataWrapper) {
        super(dataWrapper);
    }

    @Override
    public void show() {
        showAd(getPlacementId());
    }

    private void showAd(String placementId){
        // Uses the Activity stored by startLoadAd. If it has been collected or the SDK is not
        // ready, nothing is shown and no callback fires.
        Activity activity = activityRef.get();
        // The check reads getPlacementId() while the show call uses the argument; show always
        // passes getPlacementId(), so the two agree.
        if (!TextUtils.isEmpty(getPlacementId())){
            if (activity != null && UnityAds.isReady(placementId)) {
                UnityAds.show(activity, placementId);
            }
        } else {
            if (activity != null && UnityAds.isReady()) {
                UnityAds.show(activity);
            }
        }

    }

    /**
     * Flips to false on the first accepted ready event and is never reset, so each later accepted
     * ready event counts as a refresh.
     */
    private boolean isFirstLoad = true;
    private WeakReference<Activity> activityRef;

    @Override
    protected void startLoadAd(final AdContext context, AdRequestParams adParams, final MixedAdListener listener) {
        Activity activity = context.getActivity();
        // Fails before touching the SDK when the context has no Activity.
        if (activity == null){
            listener.onError(this,AdStatusCode.INVALID_PARAMS.appendExtraMsg("the context of loadUnityVideoAd must use Activity"));
            return;
        }
        if (activity != null){
            activityRef = new WeakReference<Activity>(activity);
        } else{
            activityRef = null;
        }

        String unityAppId = AdManager.getInstance(context).getProduct().getUnityAppId();
        LogUtils.d("myl","unityAppId:" + unityAppId);
        UnityAds.setDebugMode(LogUtils.isShowLog());
        // No listener is passed to initialize; events arrive only through the setListener call
        // below.
        UnityAds.initialize(activity, unityAppId, null);

        // The listener is installed by a static call, and destroy clears it the same way.
        UnityAds.setListener(new IUnityAdsExtendedListener() {

            @Override
            public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
            }



            @Override
            public void onUnityAdsClick(String placementId) {
                listener.onAdClicked(UnityVideoAd.this);
            }

            @Override
            public void onUnityAdsReady(String placementId) {
                // With no placement id, every ready event counts whatever its placement; for
                // example, ready for "video" and then for "rewardedVideo" gives onAdLoaded and
                // then informAdRefreshed.
                if (TextUtils.isEmpty(getPlacementId())){
                    if (isFirstLoad){
                        listener.onAdLoaded(UnityVideoAd.this);
                        AdLog.i(getVMId(), "loadUnityVideoAd(UnityVideoAd-onLoaded");
                        isFirstLoad = false;
                    } else {
                        AdLog.i(getVMId(), "loadUnityVideoAd(UnityVideoAd-refresh");
                        informAdRefreshed(UnityVideoAd.this);
                    }
                }else {
                    // With a placement id, ready events for other placements are ignored.
                    if (placementId.equals(getPlacementId())) {
                        if (isFirstLoad){
                            listener.onAdLoaded(UnityVideoAd.this);
                            isFirstLoad = false;
                            AdLog.i(getVMId(), "loadUnityVideoAd(UnityVideoAd-onLoaded");


                        }else{
                            AdLog.i(getVMId(), "loadUnityVideoAd(UnityVideoAd-refresh");
                            informAdRefreshed(UnityVideoAd.this);
                        }
                    }
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                listener.onImpression(UnityVideoAd.this);
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                // Finish states other than SKIPPED and COMPLETED, such as ERROR, trigger no
                // callback.
                if (finishState.equals(UnityAds.FinishState.SKIPPED)){
                    informVideoDismiss(UnityVideoAd.this);
                    LogUtils.d("myl", "UnityAds SKIPPED");
                } else if (finishState.equals(UnityAds.FinishState.COMPLETED)){
                    informVideoPlayFinish(UnityVideoAd.this);
                    LogUtils.d("myl", "UnityAds COMPLETED");
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                // Every SDK error reaches onError as NO_FILL with the error name and message
                // appended, even after a load has succeeded.
                listener.onError(UnityVideoAd.this, AdStatusCode.NO_FILL.appendExtraMsg(unityAdsError.toString()).appendExtraMsg(message));
            }
        });
    }


    @Override
    public void destroy() {
        // Only the listener is cleared; the Activity reference and isFirstLoad keep their values.
        UnityAds.setListener(null);
    }
}
