/*
 * Loads a banner through the Inneractive SDK and exposes the resulting InneractiveAdView as the
 * banner's content view. startLoadAd rejects an empty placement ID with INVALID_PLACEMENTID, and
 * initializes the SDK on the first load that passes that check. It then creates the view on the
 * main thread with a rectangle or standard banner type, and forwards load, failure and click
 * callbacks to the listener. destroy releases the view.
 */
package com.tortetix.ad.ads.third.inneractive;

import android.text.TextUtils;
import android.view.View;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.banner.BannerAd;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.utils.AdLog;
import com.inneractive.api.ads.sdk.InneractiveAdManager;
import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.inneractive.api.ads.sdk.InneractiveErrorCode;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;

public class InneractiveBannerAd extends BannerAd {
    
    /**
     * Static, so it is shared by all instances. It is set before initialize runs, so later loads
     * skip initialization even if that call threw.
     */
    private static boolean sdkInitialized = false;
    
    /**
     * Assigned only inside the main-thread runnable, so createAdContentView returns null until
     * that runnable has run, and again after destroy.
     */
    private InneractiveAdView adView;

    public InneractiveBannerAd(AdDataWrapper dataWrapper) {
        super(dataWrapper);
    }

    @Override
    protected View createAdContentView() {
        return adView;
    }

    @Override
    protected void startLoadAd(final AdContext context, AdRequestParams params, final MixedAdListener listener) {

        final String placementId = getPlacementId();

        // Checked before SDK initialization, so a null or empty placement ID never leads to
        // initialize being called.
        if (TextUtils.isEmpty(placementId)) {
            AdLog.i(getVMId(), "InneractiveBannerAd.startLoadAd.placementId加载失败");
            listener.onError(this, AdStatusCode.INVALID_PLACEMENTID);
            return;
        }

        if (!sdkInitialized) {
            sdkInitialized = true;
            InneractiveAdManager.initialize(context.getApplicationContext());
            InneractiveAdManager.setLogLevel(2);
        }

        // View creation, listener wiring and loadAd all run through runOnMainThread rather than on
        // the caller's thread.
        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InneractiveAdView.AdType adType;
                // The module bean's 300x250 flag selects Rectangle; any other module gets the
                // standard Banner type.
                if (getModuleBean().isBanner300X250()) {
                    adType = InneractiveAdView.AdType.Rectangle;
                } else {
                    adType = InneractiveAdView.AdType.Banner;
                }

                adView = new InneractiveAdView(context, placementId, adType);
                adView.setBannerAdListener(new InneractiveAdView.InneractiveBannerAdListener() {
                    @Override
                    public void inneractiveBannerLoaded(InneractiveAdView view) {
                        listener.onAdLoaded(InneractiveBannerAd.this);
                    }

                    @Override
                    public void inneractiveBannerFailed(InneractiveAdView view, InneractiveErrorCode errorCode) {
                        // Every SDK failure is reported as NO_FILL, with the string form of
                        // errorCode appended as extra text.
                        listener.onError(InneractiveBannerAd.this, AdStatusCode.NO_FILL.appendExtraMsg(String.valueOf(errorCode)));
                    }

                    @Override
                    public void inneractiveBannerClicked(InneractiveAdView view) {
                        listener.onAdClicked(InneractiveBannerAd.this);
                    }

                    // The expand, collapse, resize, default-banner, browser-dismissed and
                    // external-app callbacks are ignored; only load, failure and click reach the
                    // listener.
                    @Override
                    public void inneractiveBannerExpanded(InneractiveAdView view) {
                    }

                    @Override
                    public void inneractiveBannerCollapsed(InneractiveAdView view) {
                    }

                    @Override
                    public void inneractiveBannerResized(InneractiveAdView view) {
                    }

                    @Override
                    public void inneractiveDefaultBannerLoaded(InneractiveAdView view) {
                    }

                    @Override
                    public void inneractiveInternalBrowserDismissed(InneractiveAdView view) {
                    }

                    @Override
                    public void inneractiveAdWillOpenExternalApp(InneractiveAdView view) {
                    }
                });
                adView.loadAd();
            }
        });
    }
    
    /**
     * Ignores the flag; no refresh setting is passed on to adView.
     */
    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        // 这里什么都不做
    }
    
	@Override
    public void destroy() {
		
		// Nulling adView after destroying it makes a second destroy call do nothing, and makes
		// createAdContentView return null.
		if (adView != null) {
        	adView.destroy();
        	adView = null;
        }
		
	}

}
