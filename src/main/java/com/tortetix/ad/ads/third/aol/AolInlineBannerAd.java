/*
 * Loads an AOL inline banner for the ad framework and returns its view as the banner content.
 * startLoadAd parses the placement string as JSON to get a placement id and a site id, and rejects
 * the ad if either is missing. It then builds an AolInlineAdView on the main thread, sized from
 * the module bean, attaches a listener and requests an ad. The listener's first success publishes
 * the view into the adView field and reports a load; later successes are treated as refreshes.
 * destroy and setAutoRefresh act only on that published view.
 */
package com.tortetix.ad.ads.third.aol;

import android.text.TextUtils;
import android.view.View;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.banner.BannerAd;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.utils.AdLog;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;
import com.millennialmedia.InlineAd;
import com.millennialmedia.MMException;

import org.json.JSONException;
import org.json.JSONObject;

public class AolInlineBannerAd extends BannerAd
{

    /**
     * Set only by the first successful request, so createAdContentView, destroy and setAutoRefresh
     * all see null before then.
     */
    private AolInlineAdView adView;

    public AolInlineBannerAd(AdDataWrapper dataWrapper)
    {
        super(dataWrapper);
    }

    @Override
    protected View createAdContentView()
    {
        return adView;
    }

    @Override
    protected void startLoadAd(final AdContext context, AdRequestParams params, final MixedAdListener listener)
    {
        final String placementId = getPlacementId();
        String theAolId = null;
        String theSiteId = null;
        try {
            // The placement id must be a JSON object: {"placementId":"p1","siteId":"s1"} yields
            // theAolId "p1" and theSiteId "s1". Non-JSON text or a missing key throws
            // JSONException, which is only logged.
            JSONObject object = new JSONObject(placementId);
            theAolId = object.getString("placementId");
            theSiteId = object.getString("siteId");
        } catch (JSONException e) {
            AdLog.e(getVMId(), "AolInlineBannerAd.startLoadAd.解析参数失败:" + placementId);
        }

        // This check also catches parse failures. If "siteId" is missing, theAolId is already set
        // but theSiteId stays null, so the ad fails with INVALID_PARAMS and no view is created.
        if (TextUtils.isEmpty(theAolId) || TextUtils.isEmpty(theSiteId)) {
            listener.onError(this, AdStatusCode.INVALID_PARAMS.appendExtraMsg(
                    "AolInlineBannerAd广告参数错误"));
            return;
        }
        AdLog.i(getVMId(), "AolInlineBannerAd.startLoadAd.theAolId:" + theAolId +
                "  theSiteId:" + theSiteId);

        // Final copies are needed because the Runnable can capture only effectively final locals,
        // and theAolId and theSiteId are reassigned inside the try block.
        final String capturedPlacementId = theAolId;
        final String capturedSiteId = theSiteId;
        // The view is built and the request issued on the main thread, where Android views are
        // created; startLoadAd itself returns before the ad loads.
        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A 300x250 module gets MEDIUM_RECTANGLE; every other module gets BANNER.
                InlineAd.AdSize adSize = getModuleBean().isBanner300X250() ?
                        InlineAd.AdSize.MEDIUM_RECTANGLE : InlineAd.AdSize.BANNER;

                AolInlineAdView adView;
                try {
                    adView = new AolInlineAdView(context, capturedPlacementId, capturedSiteId, adSize);
                } catch (MMException e) {
                    AdLog.e(getVMId(), "AolInlineBannerAd.startLoadAd.初始化广告控件失败",
                            e.getMessage());
                    // A failed SDK setup is reported as RUNTIME_EXCEPTION with the exception
                    // message, and no request is made.
                    listener.onError(AolInlineBannerAd.this, AdStatusCode.RUNTIME_EXCEPTION.
                            appendExtraMsg(e.getMessage()));
                    return;
                }

                adView.setListener(new InlineAd.InlineListener() {
                    // Belongs to this listener only, and separates the first successful request
                    // from later refresh results of the same view.
                    private boolean done = false;

                    // request回调
                    @Override
                    public void onRequestSucceeded(InlineAd inlineAd) {
                        AdLog.i(getVMId(), "AolInlineBannerAd.onRequestSucceeded.inlineAd:" + inlineAd);
                        if (!done) {
                            // The view becomes reachable from the rest of the class only here,
                            // after a fill.
                            AolInlineBannerAd.this.adView = adView;
                            listener.onAdLoaded(AolInlineBannerAd.this);
                            done = true;
                        } else {
                            // A later success comes from a refresh, so it is reported as a refresh
                            // plus a new impression rather than a second load.
                            informAdRefreshed(AolInlineBannerAd.this);
                            listener.onImpression(AolInlineBannerAd.this);
                        }
                    }

                    @Override
                    public void onRequestFailed(InlineAd inlineAd, InlineAd.InlineErrorStatus errorStatus) {
                        // Every request failure, including one after a refresh, is reported as
                        // NO_FILL; the view of a failed first request is released.
                        if (!done) {
                            adView.destroy();
                        }
                        listener.onError(AolInlineBannerAd.this, AdStatusCode.NO_FILL.
                                appendExtraMsg(errorStatus.toString()));
                    }

                    // 点击回调
                    @Override
                    public void onClicked(InlineAd inlineAd) {
                        listener.onAdClicked(AolInlineBannerAd.this);
                    }

                    // Resize, expand, collapse and leave-application events are not forwarded.
                    @Override
                    public void onResize(InlineAd inlineAd, int width, int height){}

                    @Override
                    public void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize){}

                    @Override
                    public void onExpanded(InlineAd inlineAd) {}

                    @Override
                    public void onCollapsed(InlineAd inlineAd){}

                    @Override
                    public void onAdLeftApplication(InlineAd inlineAd){}
                });

                adView.requestAd();
            }
        });
    }

    @Override
    public void destroy()
    {
        // The null check makes calls before a fill, or repeated calls, do nothing.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh)
    {
        if (adView != null) {
            // Enabling passes 60000 as the SDK refresh interval and disabling passes 0. Before the
            // first fill there is no view, so the call has no effect.
            adView.setRefreshInterval(autoRefresh? 60000 : 0);
        }
    }
}
