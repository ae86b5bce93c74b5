/*
 * Loads a MoPub native ad and renders it into a view that is served as banner content. On the
 * calling thread, startLoadAd first resolves the keywords, the native config and the renderer,
 * falling back to a default config and to a renderer built on the library's own layout. It then
 * posts a request with the desired assets and location to the main thread. On success the ad is
 * rendered into a new view, impression and click listeners are attached, and the view is stored
 * for createAdContentView before onAdLoaded is sent. destroy releases the native ad and drops the
 * view.
 */
package com.tortetix.ad.ads.third.mopub;

import android.location.Location;
import android.view.View;

import com.tortetix.ad.AdResourceIds;
import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.banner.BannerAd;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.params.cfg.MoPubAdConfig;
import com.tortetix.ad.params.cfg.MoPubNativeConfig;
import com.tortetix.ad.utils.AdLog;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.util.EnumSet;

/**
 * 原生广告
 */

public class MoPubNativeAd extends BannerAd {

    /**
     * Set when a native ad loads and cleared by destroy.
     */
    private NativeAd nativeAd;
    /**
     * The rendered ad view; it is null until onNativeLoad has run and again after destroy.
     */
    private View adView;

    public MoPubNativeAd(AdDataWrapper adData) {
        super(adData);
    }

    /**
     * The flag is ignored; this class does nothing on refresh.
     */
    @Override
    public void setAutoRefresh(boolean autoRefresh) {
    }

    @Override
    protected View createAdContentView() {
        return adView;
    }

    @Override
    protected void startLoadAd(final AdContext context, final AdRequestParams params, final MixedAdListener listener) {
        String keyWords = null;
        final MoPubAdConfig moPubAdConfig = params.mMoPubAdConfig;
        MoPubNativeConfig moPubNativeConfig;
        // Without a MoPub config, keywords stay null and a native config built from two null
        // arguments is used.
        if (moPubAdConfig != null) {
            keyWords = moPubAdConfig.mKeyWords;
            moPubNativeConfig = moPubAdConfig.mMoPubNativeConfig;
        } else {
            moPubNativeConfig = new MoPubNativeConfig(null, null);
        }
        MoPubAdRenderer adRenderer;
        // A renderer supplied in the config wins; otherwise the default static renderer is built.
        if (moPubNativeConfig.mMoPubAdRenderer != null) {
            adRenderer = moPubNativeConfig.mMoPubAdRenderer;
        } else {
            adRenderer = createDefaultRenderer();
        }
        // These final copies let the main-thread Runnable capture the values resolved here.
        final MoPubNativeConfig config = moPubNativeConfig;
        final MoPubAdRenderer moPubAdRenderer = adRenderer;
        final String keyWordsFinal = keyWords;
        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                EnumSet<RequestParameters.NativeAdAsset> desiredAssets;
                // Without an asset set in the config, six assets are requested: title, text,
                // call-to-action text, main image, icon image and star rating.
                if (config.mAssetsSet != null) {
                    desiredAssets = config.mAssetsSet;
                } else {
                    desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.TEXT,
                            RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT, RequestParameters.NativeAdAsset.MAIN_IMAGE,
                            RequestParameters.NativeAdAsset.ICON_IMAGE, RequestParameters.NativeAdAsset.STAR_RATING);
                }
                Location location = config.mLocation;
                MoPubNative mpn = new MoPubNative(context, getPlacementId(), new MoPubNative.MoPubNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(NativeAd nativeAd) {
                        AdLog.i(getVMId(), "loadMoPubNativeAdInfo", "onAdLoaded");
                        MoPubNativeAd.this.nativeAd = nativeAd;
                        // The ad view is created and rendered first, then the event listener is
                        // attached, and only then is prepare called on that same view.
                        final View view = MoPubNativeAd.this.nativeAd.createAdView(context, null);
                        MoPubNativeAd.this.nativeAd.renderAdView(view);
                        MoPubNativeAd.this.nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                            @Override
                            public void onImpression(View view) {
                                AdLog.i(getVMId(), "loadMoPubNativeAdInfo", "onImpression");
                                listener.onImpression(MoPubNativeAd.this);
                            }

                            @Override
                            public void onClick(View view) {
                                AdLog.i(getVMId(), "loadMoPubNativeAdInfo", "onClick");
                                listener.onAdClicked(MoPubNativeAd.this);
                            }
                        });
                        MoPubNativeAd.this.nativeAd.prepare(view);
                        // adView is assigned before onAdLoaded because createAdContentView returns
                        // this field, so a listener that asks for the view at once gets it.
                        MoPubNativeAd.this.adView = view;
                        listener.onAdLoaded(MoPubNativeAd.this);
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        AdLog.w(getVMId(), "loadMoPubNativeAdInfo", "onNativeFail ", errorCode.toString());
                        // The native error code is only logged; the listener receives plain
                        // NO_FILL with no extra message.
                        listener.onError(MoPubNativeAd.this, AdStatusCode.NO_FILL);
                    }
                });
                // The renderer is registered before the request is made; it decides which layout
                // and view ids createAdView uses in onNativeLoad.
                mpn.registerAdRenderer(moPubAdRenderer);
                RequestParameters requestParameters = new RequestParameters.Builder()
                        .keywords(keyWordsFinal)
                        .location(location)
                        .desiredAssets(desiredAssets)
                        .build();
                // A throw from makeRequest is logged with its message and reported as
                // RUNTIME_EXCEPTION.
                try {
                    mpn.makeRequest(requestParameters);
                } catch (Throwable e) {
                    AdLog.w(getVMId(), "loadMoPubNativeAdInfo", e.getMessage());
                    listener.onError(MoPubNativeAd.this, AdStatusCode.RUNTIME_EXCEPTION.appendExtraThrowable(e));
                }
            }
        });
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        // adView is cleared even when no ad was loaded, so createAdContentView returns null
        // afterwards.
        adView = null;
    }

    /**
     * 创建默认的render
     *
     * @return moPub render
     */
    private MoPubAdRenderer createDefaultRenderer() {
        return new MoPubStaticNativeAdRenderer(
                new ViewBinder.Builder(AdResourceIds.Layout.gomoad_nativead_layout)
                        .iconImageId(AdResourceIds.Id.gomoad_native_icon)
                        .mainImageId(AdResourceIds.Id.gomoad_banner_imageview)
                        .titleId(AdResourceIds.Id.gomoad_title)
                        .textId(AdResourceIds.Id.gomoad_ad_body)
                        .callToActionId(AdResourceIds.Id.gomoad_native_bt)
                        .privacyInformationIconImageId(AdResourceIds.Id.gomoad_ad_choice_rt)
                        .build());
    }
}
