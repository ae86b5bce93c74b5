/*
 * Read-only view over one app entry in the control server's JSON, where each getter reads its
 * field when called. A missing field is not an error: strings come back empty, numbers 0 and the
 * h5 flag false, as optString, optInt and optBoolean give, so callers must test for empty text
 * rather than null.
 */
package com.tortetix.ad.data.http.control.bean;

import org.json.JSONObject;

/**
 * An app the control server offers as an ad, with how a click opens it.
 */
public class AppInfoBean {

	/**
	 * Held as given, not copied, so later changes to the object show through the getters.
	 */
	private final JSONObject mJson;

	public AppInfoBean(JSONObject json) {
		mJson = json;
	}

	public String getIconUrl() {
		return mJson.optString("iconUrl");
	}

	public String getCoverUrl() {
		return mJson.optString("coverUrl");
	}

	public String getTitle() {
		return mJson.optString("title");
	}

	public String getSubtitle() {
		return mJson.optString("subtitle");
	}

	public String getBody() {
		return mJson.optString("body");
	}

	public String getSocialContext() {
		return mJson.optString("socialContext");
	}

	public String getRating() {
		return mJson.optString("rating");
	}

	public String getPackageName() {
		return mJson.optString("packageName");
	}

	public String getAdKey() {
		return mJson.optString("adKey");
	}

	public String getUrl() {
		return mJson.optString("url");
	}

	public String getDeepLink() {
		return mJson.optString("deepLink");
	}

	public String getFallbackUrl() {
		return mJson.optString("fallbackUrl");
	}

	public String getTargetUrl() {
		return mJson.optString("targetUrl");
	}

	public String getTrackUrl() {
		return mJson.optString("trackUrl");
	}

	public String getClickUrl() {
		return mJson.optString("clickUrl");
	}

	public String getBackupUrl() {
		return mJson.optString("backupUrl");
	}

	/**
	 * optInt also converts a numeric string, so "2" reads as 2, and it gives 0 for a value that is
	 * not a number.
	 */
	public int getAdType() {
		return mJson.optInt("adType");
	}

	public int getOpenMode() {
		return mJson.optInt("openMode");
	}

	public int getRedirectType() {
		return mJson.optInt("redirectType");
	}

	public int getResolveType() {
		return mJson.optInt("resolveType");
	}

	public int getCacheTime() {
		return mJson.optInt("cacheTime");
	}

	public int getClickMode() {
		return mJson.optInt("clickMode");
	}

	public int getDelay() {
		return mJson.optInt("delay");
	}

	public boolean isH5() {
		return mJson.optBoolean("h5");
	}
}
