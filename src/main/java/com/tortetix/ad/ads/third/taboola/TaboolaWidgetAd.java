/*
 * Loads a Taboola widget as a banner ad. startLoadAd reads the widget settings as JSON, first from
 * the placement id and then from the wrapper's fbTabId, and reports INVALID_PARAMS if neither
 * parses. On the main thread it builds and configures the widget, registers a
 * GlobalNotificationReceiver with the local broadcast manager to learn the fetch result, and then
 * starts fetchContent. The widget is published to createAdContentView only on the first non-empty
 * result. The broadcastManager and notificationReceiver fields persist across loads, so each new
 * load replaces the previous receiver, and destroy drops the widget and unregisters the receiver.
 */
package com.tortetix.ad.ads.third.taboola;

import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.banner.BannerAd;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.utils.AdLog;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.globalNotifications.GlobalNotificationReceiver;

import org.json.JSONObject;

import java.util.List;

public class TaboolaWidgetAd extends BannerAd {
    /**
     * Stays null until the first non-empty result; createAdContentView returns it.
     */
    private TaboolaWidget widget;
    /**
     * Holds at most one registered receiver, which each load replaces and destroy removes.
     */
    private GlobalNotificationReceiver notificationReceiver;
    private LocalBroadcastManager broadcastManager;

    public TaboolaWidgetAd(final AdDataWrapper dataWrapper) {
        super(dataWrapper);
    }

    @Override
    protected View createAdContentView() {
        return widget;
    }

    @Override
    protected void startLoadAd(final AdContext context, final AdRequestParams params, final MixedAdListener listener) {
        final String placementId = getPlacementId();
        JSONObject jsonObj = null;
        if (!TextUtils.isEmpty(placementId)) {
            try {
                String orgPlacement = placementId;
                // Wraps bare key/value text in braces so it parses as an object, e.g.
                // "publisher":"p","mode":"m" becomes {"publisher":"p","mode":"m"}. The text is
                // left unchanged if it starts with { or ends with }.
                if (!orgPlacement.startsWith("{") && !orgPlacement.endsWith("}")) {
                    orgPlacement = "{" + placementId + "}";
                }
                jsonObj = new JSONObject(orgPlacement);
            } catch (Exception e) {
                AdLog.e(getVMId(), "TaboolaBannerAd.startLoadad.解析placementId失败:",placementId, e.getMessage());
            }
        }
        //如果解析placement失败
        String fbTabId = getDataWrapper().getFbTabId();
        // fbTabId is used only when the placement id was empty or failed to parse, and it gets the
        // same brace rule.
        if (jsonObj == null && !TextUtils.isEmpty(fbTabId)) {
            try {
                String orgFbTabId = fbTabId;
                if (!orgFbTabId.startsWith("{") && !orgFbTabId.endsWith("}")) {
                    orgFbTabId = "{" + fbTabId + "}";
                }
                jsonObj = new JSONObject(orgFbTabId);
            }catch (Exception e) {
                AdLog.e(getVMId(), "TaboolaBannerAd.startLoadad.解析fbTabId失败:", fbTabId, e.getMessage());
            }
        }
        if (jsonObj == null)
        {
            AdLog.e(getVMId(), "TaboolaBannerAd.startLoadAd.解析参数失败,placementId:", placementId, "  fbTabId:", fbTabId);
            listener.onError(this, AdStatusCode.INVALID_PARAMS);
        }
        else {
            AdLog.d(getVMId(), "TaboolaBannerAd.StartLoadAd.解析成功：", jsonObj.toString());
            // Copied into a final local so the anonymous Runnable can capture it.
            final JSONObject jsonCopy = jsonObj;

            CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    final TaboolaWidget instance = new TaboolaWidget(context);
                    instance.setBackgroundColor(Color.WHITE);
                    // optString with a null fallback passes null to the setter for each key
                    // missing from the JSON.
                    instance.setPublisher(jsonCopy.optString("publisher", null))
                            .setMode(jsonCopy.optString("mode", null))
                            .setPlacement(jsonCopy.optString("placement", null))
                            .setPageUrl(jsonCopy.optString("pageUrl", null))
                            .setPageType(jsonCopy.optString("pageType", null))
                            .setTargetType(jsonCopy.optString("targetType", null));

                    // The manager is created lazily and kept until destroy clears it.
                    if (broadcastManager == null) {
                        broadcastManager = LocalBroadcastManager.getInstance(context);
                    }
                    // Unregisters the previous load's receiver so that only one receiver stays
                    // registered.
                    if (notificationReceiver != null) {
                        broadcastManager.unregisterReceiver(notificationReceiver);
                        notificationReceiver = null;
                    }

                    notificationReceiver = new GlobalNotificationReceiver();
                    IntentFilter intentFilter = new IntentFilter("com.taboola.android.GLOBAL_NOTIFICATIONS_KEY");
                    broadcastManager.registerReceiver(notificationReceiver, intentFilter);
                    notificationReceiver.registerNotificationsListener(new GlobalNotificationReceiver.OnGlobalNotificationsListener() {
                        private boolean loaded = false;

                        @Override
                        public void onLoading() {

                        }

                        @Override
                        public void onSuccess(List resultList, int recommendationCount) {
                            // A null or empty list counts as no fill when it is the first result.
                            // After the first result, an empty one tears the ad down through
                            // destroy.
                            if (resultList == null || resultList.size() < 1)
                            {
                                if (!loaded) {
                                    listener.onError(TaboolaWidgetAd.this, AdStatusCode.NO_FILL);
                                }
                                else {
                                    TaboolaWidgetAd.this.destroy();
                                }
                            }
                            else {
                                if (!loaded) {
                                    widget = instance;
                                    listener.onAdLoaded(TaboolaWidgetAd.this);
                                }
                            }
                            // Set after either branch, so only the first onSuccess, or an onFail
                            // before it, can report to the listener.
                            loaded = true;

                        }

                        @Override
                        public void onFail(String reason) {
                            // A failure after the first result is ignored.
                            if (!loaded) {
                                loaded = true;
                                listener.onError(TaboolaWidgetAd.this, AdStatusCode.NO_FILL.appendExtraMsg(reason));
                            }
                        }

                        @Override
                        public void onHeightReceive(float height) {

                        }
                    });
                    // The widget gets a FrameLayout parent that no field keeps. fetchContent runs
                    // last, after the receiver and its listener are registered.
                    FrameLayout frameLayout = new FrameLayout(context);
                    frameLayout.addView(instance);
                    instance.fetchContent();
                }
            });
        }
    }

    @Override
    public void destroy() {
        if (widget !=null) {
            widget = null;
        }
        // Both are needed to unregister; both are then cleared, so the next load fetches the
        // manager again.
        if (broadcastManager != null && notificationReceiver != null) {
            broadcastManager.unregisterReceiver(notificationReceiver);
            broadcastManager = null;
            notificationReceiver = null;
        }
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh) {

    }
}
