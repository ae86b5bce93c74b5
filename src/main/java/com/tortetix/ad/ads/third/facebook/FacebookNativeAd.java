/*
 * Exposes an Audience Network native ad through the NativeAd model. startLoadAd loads the SDK ad
 * on a background thread and stores it in nativeAd only on success. Every getter reads from that
 * field and returns null until then, converting SDK images and ratings into the library's own
 * Image and Rating types. The listener forwards load, error, click and impression events to the
 * MixedAdListener and also uploads click and show statistics; a click starts a pre-resolve keyed
 * by the ad title. View registration is handed to the SDK, and destroy runs the base cleanup
 * before releasing the SDK ad.
 */
package com.tortetix.ad.ads.third.facebook;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.nativee.NativeAd;
import com.tortetix.ad.manager.AdManager;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.statistic.third.StatisticManager;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;
import com.evrotia.commerce.ad.intelligent.api.IntelligentApi;

import java.util.List;

public class FacebookNativeAd extends NativeAd<FacebookNativeAd> {

    /**
     * The loaded SDK ad. It is null before onAdLoaded and after destroy, which is why each
     * accessor checks it first.
     */
    private com.facebook.ads.NativeAd nativeAd;

    public FacebookNativeAd(AdDataWrapper data) {
        super(data);
    }

    @Override
    public Image getAdIcon() {
        // There are two null checks: no loaded ad, or a loaded ad with no icon, both give null.
        // Otherwise the URL, width and height are copied into a new Image.
        com.facebook.ads.NativeAd.Image image = nativeAd != null ? nativeAd.getAdIcon() : null;
        return image != null ? new Image(image.getUrl(), image.getWidth(), image.getHeight()) : null;
    }

    @Override
    public Image getAdCoverImage() {
        com.facebook.ads.NativeAd.Image image = nativeAd != null ? nativeAd.getAdCoverImage() : null;
        return image != null ? new Image(image.getUrl(), image.getWidth(), image.getHeight()) : null;
    }

    @Override
    public String getAdTitle() {
        return nativeAd != null ? nativeAd.getAdTitle() : null;
    }

    @Override
    public String getAdSubtitle() {
        return nativeAd != null ? nativeAd.getAdSubtitle() : null;
    }

    @Override
    public String getAdBody() {
        return nativeAd != null ? nativeAd.getAdBody() : null;
    }

    @Override
    public String getAdCallToAction() {
        return nativeAd != null ? nativeAd.getAdCallToAction() : null;
    }

    @Override
    public String getAdSocialContext() {
        return nativeAd != null ? nativeAd.getAdSocialContext() : null;
    }

    @Override
    public Rating getAdStarRating() {
        com.facebook.ads.NativeAd.Rating rating = nativeAd != null ? nativeAd.getAdStarRating() : null;
        // Scale and value are copied in that order, so a rating of 4.5 out of 5 becomes Rating(5,
        // 4.5).
        return rating != null ? new Rating(rating.getScale(), rating.getValue()) : null;
    }

    @Override
    public Image getAdChoicesIcon() {
        com.facebook.ads.NativeAd.Image image = nativeAd != null ? nativeAd.getAdChoicesIcon() : null;
        return image != null ? new Image(image.getUrl(), image.getWidth(), image.getHeight()) : null;
    }

    @Override
    public String getAdChoicesLinkUrl() {
        return nativeAd != null ? nativeAd.getAdChoicesLinkUrl() : null;
    }

    @Override
    protected void thirdRegisterViewForInteraction(ViewGroup view, List<View> clickAbleView) {
        if (nativeAd != null) {
            // The SDK attaches its click handling to the given clickable views inside the
            // container. Nothing is registered before a load has succeeded.
            nativeAd.registerViewForInteraction(view, clickAbleView);
        }
    }

    @Override
    protected void thirdUnregisterView(ViewGroup adView, List<View> clickAbleView) {
        if (nativeAd != null) {
            // The SDK call takes no views, so both arguments go unused here and whatever the SDK
            // had registered is dropped.
            nativeAd.unregisterView();
        }
    }

    @Override
    protected void startLoadAd(final AdContext context, final AdRequestParams params, final MixedAdListener listener) {
        CustomThreadExecutorProxy.getInstance().runOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                // This local shadows the field, which is assigned only from onAdLoaded.
                com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(context, getPlacementId());
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        String msg = "Fb ErrorCode=" + adError.getErrorCode() + " " + adError.getErrorMessage();
                        // Errors are reported as NO_FILL with the SDK code and message appended,
                        // and the field stays unset.
                        listener.onError(FacebookNativeAd.this, AdStatusCode.NO_FILL.appendExtraMsg(msg));
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        FacebookNativeAd.this.nativeAd = (com.facebook.ads.NativeAd) ad;
                        listener.onAdLoaded(FacebookNativeAd.this);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        listener.onAdClicked(FacebookNativeAd.this);
                        // The instanceof check guards the cast and limits the click upload and the
                        // pre-resolve to native ads. The pre-resolve uses the global context
                        // rather than the load context, keyed by the ad title.
                        if (ad instanceof com.facebook.ads.NativeAd){
                            StatisticManager.getInstance(context).uploadClick(context, ad, true);
                            String  mAdAttachment = ((com.facebook.ads.NativeAd) ad).getAdTitle();

                            // pre-resolve the clicked ad
                            IntelligentApi.startNativeAdPresolve(AdManager.getGlobalContext(), mAdAttachment, null);
                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        listener.onImpression(FacebookNativeAd.this);
                        // Each logged impression is both forwarded to the listener and uploaded to
                        // the statistics manager.
                        StatisticManager.getInstance(context).uploadShow(context, ad);
                    }
                });
                nativeAd.loadAd();
            }
        });
    }

    @Override
    public void destroy() {
        // The base-class cleanup runs first. The SDK ad is then destroyed and the field cleared,
        // so later getters return null.
        super.destroy();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
