package com.tortetix.ad.ads.third.applovin;

import android.app.Activity;

import com.applovin.c.c_2;
import com.applovin.c.d;
import com.applovin.c.e;
import com.applovin.c.j;
import com.applovin.c.q;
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
     * Weak reference, so holding this ad does not keep the Activity alive; show does nothing once
     * it has been collected.
     */
    private WeakReference<Activity> activityRef;
    private MixedAdListener listener;
    /**
     * Separates the first load callback from later ones, which are reported as refreshes rather
     * than as new loads.
     */
    private boolean firstLoad = true;
    private com.applovin.adview.b_2 adView;

    public ApplovinVideoAd(AdDataWrapper dataWrapper)
    {
        super(dataWrapper);
    }

    @Override
    public void show()
    {
        final Activity activity = activityRef.get();
        // Plays only when a view exists, the SDK's a() check passes, and the Activity is still
        // reachable; otherwise the call returns silently.
        if (adView != null && adView.a() && activity != null) {
            adView.a(activity, new e() {
                @Override
                public void a(com.applovin.c.a_2 ad, Map map) {
                }

                @Override
                public void b(com.applovin.c.a_2 ad, Map map) {
                }

                @Override
                public void c(com.applovin.c.a_2 ad, Map map) {
                }

                @Override
                public void a(com.applovin.c.a_2 ad, int code) {
                }

                @Override
                public void c_(com.applovin.c.a_2 ad) {
                }
            }, new j() {
                @Override
                public void b_(com.applovin.c.a_2 ad) {
                }

                @Override
                public void a(com.applovin.c.a_2 ad, double percent, boolean fullyWached) {
                    // A fully watched video counts as a finished play; otherwise it counts as a
                    // dismissal.
                    LogUtils.d("myl", "AppLovinAd:"+fullyWached);
                    if(fullyWached){
                        informVideoPlayFinish(ApplovinVideoAd.this);
                    }else{
                        informVideoDismiss(ApplovinVideoAd.this);
                    }
                }
            }, new c_2() {
                @Override
                public void b(com.applovin.c.a_2 ad) {
                    AdLog.i(getVMId(), "loadApplovinVideo(ApplovinVideo-adDisplayed", new String[0]);
                    listener.onImpression(ApplovinVideoAd.this);
                }

                @Override
                public void a_(com.applovin.c.a_2 ad) {
                }
            }, new com.applovin.c.b_2() {
                @Override
                public void a(com.applovin.c.a_2 ad) {
                    AdLog.i(getVMId(), "loadApplovinVideo(ApplovinVideo-adClicked", new String[0]);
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
        // Kept in a field because the display and click callbacks in show need it after loading
        // ends.
        this.listener = listener;
        Activity activity = context.getActivity();
        if (activity != null) {
            activityRef = activity != null ? new WeakReference<>(activity) : null;
        } else {
            listener.onError(this, AdStatusCode.INVALID_PARAMS.
                    appendExtraMsg("the context of loadApplovinVideo must be Activity"));
            return;
        }

        // Runs before the ad view is created from the same Activity.
        q.b(activity);
        // 先根据Context定制一个AdView
        adView = com.applovin.adview.b_2.a(activity);

        adView.a(new d() {
            @Override
            public void a(com.applovin.c.a_2 appLovinAd) {
                // Only ads passing the SDK's a() check are reported; otherwise the callback
                // neither loads nor fails, so the caller waits.
                if (appLovinAd.a()) {
                    if (firstLoad) {
                        AdLog.i(getVMId(), "loadApplovinVideo(ApplovinVideo-onLoaded", new String[0]);
                        listener.onAdLoaded(ApplovinVideoAd.this);
                        firstLoad = false;
                    } else {
                        AdLog.i(getVMId(), "loadApplovinVideo(ApplovinVideo-refresh", new String[0]);
                        informAdRefreshed(ApplovinVideoAd.this);
                    }
                }
            }

            @Override
            public void a(int i) {
                listener.onError(ApplovinVideoAd.this, AdStatusCode.NO_FILL.
                        appendExtraMsg("ApplovinVideo ErrorCode=" + i));
            }
        });
    }
}
