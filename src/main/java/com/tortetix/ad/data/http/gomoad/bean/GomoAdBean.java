/*
 * Read-only view over one house ad entry of the house ad server's JSON, where each getter reads
 * its field at call time. Missing fields read as empty strings or 0, so a missing rating is 0.0
 * and a missing timestamp is 0.
 */
package com.tortetix.ad.data.http.gomoad.bean;

import org.json.JSONObject;

/**
 * A house ad of the house ad server, with how a click opens it.
 */
public class GomoAdBean {

	private final JSONObject mJson;

	public GomoAdBean(JSONObject json) {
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

	public int getAdType() {
		return mJson.optInt("adType");
	}

	public int getOpenMode() {
		return mJson.optInt("openMode");
	}

	public int getResolveType() {
		return mJson.optInt("resolveType");
	}

	public int getDelay() {
		return mJson.optInt("delay");
	}

	public double getRating() {
		// The default is given explicitly, because without it optDouble would read a missing
		// rating as NaN.
		return mJson.optDouble("rating", 0);
	}

	public long getTimestamp() {
		return mJson.optLong("timestamp");
	}
}
