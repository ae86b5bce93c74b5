/*
 * Read-only view of one S2S ad held as a JSON object: each getter looks up its key on every call,
 * using opt lookups so a missing key never throws.
 */
package com.tortetix.ad.data.http.s2s.bean;

import org.json.JSONObject;

/**
 * An ad of the S2S ad server, with how a click opens it.
 */
public class S2SAdBean {

	/**
	 * Kept as passed, not copied, so later changes to this object show in every getter.
	 */
	private final JSONObject mJson;

	public S2SAdBean(JSONObject json) {
		mJson = json;
	}

	/**
	 * Every string getter returns "" for a missing key, never null.
	 */
	public String getIconUrl() {
		return mJson.optString("iconUrl");
	}

	public String getCoverUrl() {
		return mJson.optString("coverUrl");
	}

	public String getImageUrl() {
		return mJson.optString("imageUrl");
	}

	public String getTitle() {
		return mJson.optString("title");
	}

	public String getBody() {
		return mJson.optString("body");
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

	/**
	 * Every int getter returns 0 for a missing key or a value that is not a number; a numeric
	 * string such as "5" gives 5.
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

	public int getDelay() {
		return mJson.optInt("delay");
	}
}
