package com.tortetix.ad.redirect;

import com.tortetix.ad.ads.third.redirect.RedirectClickHandler;

public class PresolveParamsBuilder {

	/** The handler's link, kept for its cache time (minutes). */
	public static PresolveUtils.PresolveParams build(RedirectClickHandler handler) {
		// Minutes to milliseconds: 5 gives 300000. The 1000L makes the last multiplication a long
		// one.
		return new PresolveUtils.PresolveParams(handler.getUrl(), handler.getCacheTime() * 60 * 1000L);
	}
}
