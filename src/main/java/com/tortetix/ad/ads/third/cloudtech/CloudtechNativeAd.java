/*
 * Adapts one native ad from the Cloudtech SDK to the NativeAd contract. startLoadAd initialises
 * the SDK with the placement id and asks it for an advanced native ad. The SDK listener stores the
 * received CTAdvanceNative in a field and reports load, impression and failure to the
 * MixedAdListener. Every content getter and both click-area hooks read that stored object, and
 * they return null or do nothing until it is set.
 */
package com.tortetix.ad.ads.third.cloudtech;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cloudtech.ads.core.CTAdEventListener;
import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.core.CTImageRatioType;
import com.cloudtech.ads.core.CTService;
import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.nativee.NativeAd;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.utils.AdLog;

import java.util.List;

public class CloudtechNativeAd extends NativeAd<CloudtechNativeAd> {

    /**
     * Set only in onAdReceived. It stays null until a load succeeds, which is the case every
     * getter and view hook tests for.
     */
    private CTAdvanceNative advanceNative;

    public CloudtechNativeAd(AdDataWrapper dataWrapper) {
        super(dataWrapper);
    }

    /**
     * Only the container is registered as the click area; the clickableViews list is not passed to
     * the SDK.
     */
    @Override
    protected void thirdRegisterViewForInteraction(ViewGroup container, List<View> clickableViews) {
        if (advanceNative != null) {
            advanceNative.registeADClickArea(container);
        }
    }

    @Override
    protected void thirdUnregisterView(ViewGroup container, List<View> clickableViews) {
        if (advanceNative != null) {
            advanceNative.unRegisterAdClickArea(container);
        }
    }

    /**
     * Only the icon URL is read from the SDK, and 0 is passed for both size arguments of Image;
     * the cover image below is built the same way.
     */
    @Override
    public Image getAdIcon() {
        return advanceNative != null ? new Image(advanceNative.getIconUrl(), 0, 0) : null;
    }

    @Override
    public Image getAdCoverImage() {
        return advanceNative != null ? new Image(advanceNative.getImageUrl(), 0, 0) : null;
    }

    @Override
    public String getAdTitle() {
        return advanceNative != null ? advanceNative.getTitle() : null;
    }

    @Override
    public String getAdSubtitle() {
        return null;
    }

    @Override
    public String getAdBody() {
        return advanceNative != null ? advanceNative.getDesc() : null;
    }

    @Override
    public String getAdCallToAction() {
        return advanceNative != null ? advanceNative.getButtonStr() : null;
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    /**
     * Converts the SDK rate into a Rating with 0.0 as its first argument, so a rate of 4.5 gives
     * Rating(0.0, 4.5). A NumberFormatException from the conversion is caught and printed, and
     * null is returned.
     */
    @Override
    public Rating getAdStarRating() {
        if (advanceNative == null) {
            return null;
        }
        try {
            Double rate = Double.valueOf(advanceNative.getRate());
            if (rate != null) {
                return new Rating(0.0, rate.doubleValue());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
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
    protected void startLoadAd(AdContext context, AdRequestParams adRequestParams, final MixedAdListener listener) {
        // A null or empty placement id fails at once with INVALID_PLACEMENTID, and no SDK call is
        // made.
        String placementId = getPlacementId();
        if (TextUtils.isEmpty(placementId)) {
            AdLog.d(getVMId(), "YeahMobiNativeAd.startLoadAd.参数为空");
            listener.onError(CloudtechNativeAd.this, AdStatusCode.INVALID_PLACEMENTID.appendExtraMsg("YeahMobiNativeAd.startLoadAd.参数为空"));
        } else {
            // The SDK is initialised with this placement id on every load, before the request is
            // made.
            CTService.init(context, placementId);
            // Requests an advanced native ad with the RATIO_19_TO_10 image type; results arrive
            // only through the listener below.
            CTService.getAdvanceNative(placementId, context, CTImageRatioType.RATIO_19_TO_10, new CTAdEventListener() {
                boolean loaded = false;

                @Override
                public void onAdRequestFinished(String placementId, int currentRequest, int receiveAdCount) {

                }

                // Only a non-null view that is a CTAdvanceNative is kept. Any other view is
                // dropped with no callback, so the listener hears neither a load nor an error.
                // Each accepted view reports both loaded and refreshed.
                @Override
                public void onAdReceived(View nativeContainer, final String placementId) {
                    if (null != nativeContainer) {
                        if (nativeContainer instanceof CTAdvanceNative) {
                            advanceNative = (CTAdvanceNative) nativeContainer;
                            listener.onAdLoaded(CloudtechNativeAd.this);
                            informAdRefreshed(CloudtechNativeAd.this);
                            AdLog.i(getVMId(), "loadCloudtechAd(onLoaded)!");
                        }

                    }
                }

                // Each show reported by the SDK becomes one impression on the listener.
                @Override
                public void onAdShow(View nativeContainer, final String placementId) {
                    AdLog.i(getVMId(), "onAdShow in!");
                    listener.onImpression(CloudtechNativeAd.this);
                }

                // Every SDK failure is reported as NO_FILL with the SDK's error text appended; the
                // error code is not passed on.
                @Override
                public void onAdReceiveFailed(String placementId, int errorCode, String errorInfo) {
                    listener.onError(CloudtechNativeAd.this, AdStatusCode.NO_FILL.appendExtraMsg(errorInfo));
                }
            });
        }

    }


}
