/*
 * Handles a click on a redirect-style ad. A handler is filled from one of three ad beans, each of
 * which copies a different subset of fields. startClick records the open mode with AdClickManager,
 * then either opens the URL in H5AdActivity for H5 ads or goes through resolveAndOpen.
 * resolveAndOpen prefers a presolved URL from PresolvedUrlStore and starts an asynchronous
 * presolve when none is stored; otherwise it opens the URL or the backup URL directly.
 */
package com.tortetix.ad.ads.third.redirect;

import android.content.Context;
import android.text.TextUtils;

import com.tortetix.ad.data.http.control.bean.AppInfoBean;
import com.tortetix.ad.data.http.gomoad.bean.GomoAdBean;
import com.tortetix.ad.data.http.s2s.bean.S2SAdBean;
import com.tortetix.ad.manager.AdClickManager;
import com.tortetix.ad.manager.AdManager;
import com.tortetix.ad.redirect.PresolveParamsBuilder;
import com.tortetix.ad.redirect.PresolveUtils;
import com.tortetix.ad.redirect.PresolvedUrlStore;
import com.tortetix.ad.utils.NetworkUtils;
import com.tortetix.ad.utils.StringUtils;
import com.tortetix.ad.utils.UrlOpener;
import com.tortetix.ad.web.H5AdActivity;

/**
 * 重定向点击的主处理逻辑类
 */
public class RedirectClickHandler {
	
	private int adType;
	private int openMode;
	private int redirectType;
	private int resolveType;
	private int cacheTime;
	/**
	 * Defaults to 1; only the AppInfoBean constructor overwrites it.
	 */
	private int clickMode = 1;
	private int delay;
	private boolean isH5;//是否为H5广告
	private String url;
	private String deepLink;
	private String fallbackUrl;
	private String targetUrl;
	private String trackUrl;
	private String clickUrl;
	/**
	 * Only the AppInfoBean constructor sets backupUrl. Handlers built from the other beans keep
	 * null, so for them resolveAndOpen depends on url alone.
	 */
	private String backupUrl;
	/**
	 * Only the GomoAdBean constructor sets timestamp; otherwise it stays 0.
	 */
	private long timestamp;

	public RedirectClickHandler(AppInfoBean bean) {
		this.adType = bean.getAdType();
		this.openMode = bean.getOpenMode();
		this.redirectType = bean.getRedirectType();
		this.resolveType = bean.getResolveType();
		this.cacheTime = bean.getCacheTime();
		this.clickMode = bean.getClickMode();
		this.delay = bean.getDelay();
		this.isH5 = bean.isH5();
		this.url = bean.getUrl();
		this.deepLink = bean.getDeepLink();
		this.fallbackUrl = bean.getFallbackUrl();
		this.targetUrl = bean.getTargetUrl();
		this.trackUrl = bean.getTrackUrl();
		this.clickUrl = bean.getClickUrl();
		this.backupUrl = bean.getBackupUrl();
	}
	/**
	 * Copies no redirect type, cache time, target, track, click or backup URL, and no H5 flag.
	 * Those keep their defaults of 0, null or false, and clickMode stays 1.
	 */
	public RedirectClickHandler(GomoAdBean bean) {
		this.adType = bean.getAdType();
		this.openMode = bean.getOpenMode();
		this.resolveType = bean.getResolveType();
		this.delay = bean.getDelay();
		this.url = bean.getUrl();
		this.deepLink = bean.getDeepLink();
		this.fallbackUrl = bean.getFallbackUrl();
		this.timestamp = bean.getTimestamp();
	}
	/**
	 * Copies neither clickMode, isH5 nor backupUrl. clickMode stays 1 and isH5 stays false, so
	 * startClick never takes the H5 path for these handlers.
	 */
	public RedirectClickHandler(S2SAdBean bean) {
		this.adType = bean.getAdType();
		this.openMode = bean.getOpenMode();
		this.redirectType = bean.getRedirectType();
		this.resolveType = bean.getResolveType();
		this.cacheTime = bean.getCacheTime();
		this.delay = bean.getDelay();
		this.url = bean.getUrl();
		this.deepLink = bean.getDeepLink();
		this.fallbackUrl = bean.getFallbackUrl();
		this.targetUrl = bean.getTargetUrl();
		this.trackUrl = bean.getTrackUrl();
		this.clickUrl = bean.getClickUrl();
	}
	public int getAdType() {
		return adType;
	}
	public int getOpenMode() {
		return openMode;
	}
	public int getRedirectType() {
		return redirectType;
	}
	public int getResolveType() {
		return resolveType;
	}
	public int getCacheTime() {
		return cacheTime;
	}
	public int getClickMode() {
		return clickMode;
	}
	public int getDelay() {
		return delay;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public boolean isH5() {
		return isH5;
	}
	public String getUrl() {
		return url;
	}
	public String getDeepLink() {
		return deepLink;
	}
	public String getFallbackUrl() {
		return fallbackUrl;
	}
	public String getTargetUrl() {
		return targetUrl;
	}
	public String getTrackUrl() {
		return trackUrl;
	}
	public String getClickUrl() {
		return clickUrl;
	}
	
	public String getBackupUrl() {
		return backupUrl;
	}
	/**
	 * 点击开始
	 */
	public boolean startClick() {
		final Context context = AdManager.getGlobalContext();
        String url = getUrl();

		// The open mode is recorded before either branch, so it is set for H5 clicks and redirect
		// clicks alike.
		AdClickManager.getInstance(context).setOpenMode(getOpenMode());
		if (isH5()) {
        	// H5 ads skip resolution, and the result is whatever H5AdActivity.open returns.
        	return H5AdActivity.open(context, url);
		}
        
		return resolveAndOpen(context, this);
	}
	/**
	 * Returns false only when the context is null or when both url and backupUrl are empty.
	 * Otherwise it returns the opener's result, or true as soon as an asynchronous presolve has
	 * started.
	 */
	static boolean resolveAndOpen(final Context context, final RedirectClickHandler handler) {
        if (context == null) {
            return false;
        }
        final String url = handler.getUrl();
        final String backupUrl = handler.getBackupUrl();
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(backupUrl)) {
            return false;
        }
        // Example: with url "u", a working network and a stored result "p", "p" is opened. With no
        // stored result, a presolve starts and true is returned before anything opens. With the
        // network down, "u" is opened directly.
        if (!StringUtils.isEmpty(url) && NetworkUtils.isNetworkAvailable(context)) {//网络可用时先取预解析结果,没有则发起解析,否则直接打开链接
            PresolvedUrlStore store = PresolvedUrlStore.getInstance(context);
            String presolvedUrl = store.getPresolvedUrl(url);
            if (!TextUtils.isEmpty(presolvedUrl)) {
            	return UrlOpener.open(context, presolvedUrl, true, false);
            } else {
                PresolveUtils.presolve(context, PresolveParamsBuilder.build(handler), new PresolveUtils.IResolveListener() {
                    @Override
                    public void onResolved(final String presolvedUrl) {
                        // When the presolve yields an empty result, the handler's original url is
                        // opened instead.
                        String urlToOpen = StringUtils.isEmpty(presolvedUrl) ? handler.getUrl() : presolvedUrl;
                        UrlOpener.open(context, urlToOpen, true, false);
                    }
                });
                return true;
            }
        }
        // Reached when url is empty or no network is available; an empty url falls back to
        // backupUrl.
        return UrlOpener.open(context, 
        		!StringUtils.isEmpty(url) ? url : backupUrl, true, false);
    }
	
}
