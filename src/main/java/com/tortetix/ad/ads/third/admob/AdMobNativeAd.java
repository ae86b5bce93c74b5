/*
 * Wraps one content ad from AdMob's AdLoader so the shared native-ad base can read its fields and
 * lay it out. startLoadAd builds and starts the loader on the main thread. The loaded ad is stored
 * in contentAd before the listener hears of it, and the text and logo getters read from that
 * field, returning null before a load and after destroy. AdMob's own click, impression and failure
 * callbacks go to the same MixedAdListener as the clicks and impression that view registration
 * produces.
 */
package com.tortetix.ad.ads.third.admob;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.nativee.NativeAd;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;

import java.util.List;

/**
 * AdMob native adapter (online type 3), for content ads drawn by the app: registering the views records the
 * impression, and a click on a registered view is passed to AdMob.
 */
public class AdMobNativeAd extends NativeAd<AdMobNativeAd> {

    /**
     * Set only by the loader callback and cleared by destroy. The getters and view registration
     * treat null as "nothing loaded".
     */
    private NativeContentAd contentAd;

    public AdMobNativeAd(AdDataWrapper dataWrapper) {
        super(dataWrapper);
    }

    /**
     * Converts the SDK's CharSequence fields to String and passes null through, so an absent field
     * reads as null rather than the text "null".
     */
    private static String text(CharSequence text) {
        return text != null ? text.toString() : null;
    }

    @Override
    public Image getAdIcon() {
        // The ad's logo serves as the icon. Width and height are passed as 0 rather than measured.
        return contentAd != null && contentAd.getLogo() != null ? new Image(contentAd.getLogo().getUri().toString(), 0, 0) : null;
    }

    @Override
    public Image getAdCoverImage() {
        // This getter and the others that return null tell the base class the field is absent for
        // this ad type.
        return null;
    }

    @Override
    public String getAdTitle() {
        return contentAd != null ? text(contentAd.getHeadline()) : null;
    }

    @Override
    public String getAdSubtitle() {
        return null;
    }

    @Override
    public String getAdBody() {
        return contentAd != null ? text(contentAd.getBody()) : null;
    }

    @Override
    public String getAdCallToAction() {
        return contentAd != null ? text(contentAd.getCallToAction()) : null;
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public Rating getAdStarRating() {
        return null;
    }

    @Override
    public Image getAdChoicesIcon() {
        return null;
    }

    @Override
    public String getAdChoicesLinkUrl() {
        return null;
    }

    @Override
    protected void thirdRegisterViewForInteraction(ViewGroup container, List<View> clickableViews) {
        // With no ad loaded, or after destroy, no listeners are set and no impression is recorded.
        if (contentAd == null) {
            return;
        }
        for (View view : clickableViews) {
            // Each clickable view forwards its click to the ad with an empty Bundle, replacing any
            // click listener the view had before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contentAd.performClick(new Bundle());
                }
            });
        }
        // Recorded on each registration, so registering the same ad a second time records a second
        // impression.
        contentAd.recordImpression(new Bundle());
    }

    @Override
    protected void thirdUnregisterView(ViewGroup container, List<View> clickableViews) {
        // Only the click listeners are removed. The impression stays recorded and contentAd is
        // kept for a later registration.
        for (View view : clickableViews) {
            view.setOnClickListener(null);
        }
    }

    @Override
    protected void startLoadAd(final AdContext context, AdRequestParams params, final MixedAdListener listener) {
        // Building and loading always happen on the main thread, whatever thread calls
        // startLoadAd.
        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new AdLoader.Builder(context, getPlacementId()).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        // Stored before onAdLoaded so the listener can read the ad's fields at
                        // once.
                        contentAd = ad;
                        listener.onAdLoaded(AdMobNativeAd.this);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Every AdMob failure becomes NO_FILL with AdMob's code kept in the
                        // message; for example, code 3 gives "AdMob ErrorCode=3".
                        listener.onError(AdMobNativeAd.this, AdStatusCode.NO_FILL.appendExtraMsg("AdMob ErrorCode=" + errorCode));
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked(AdMobNativeAd.this);
                    }

                    @Override
                    public void onAdImpression() {
                        listener.onImpression(AdMobNativeAd.this);
                    }
                }).build().loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public void destroy() {
        if (contentAd != null) {
            // Releases the SDK's ad and clears the field so the getters return null afterwards,
            // then lets the base class tear down its own state.
            contentAd.destroy();
            contentAd = null;
        }
        super.destroy();
    }
}
