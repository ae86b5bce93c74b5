/*
 * Holds the Facebook banner size chosen for an ad request.
 */
package com.tortetix.ad.params.cfg;

import com.facebook.ads.AdSize;

public class FacebookAdConfig {
	
	public AdSize mBannerSize;

	public FacebookAdConfig(AdSize bannerSize) {
		mBannerSize = bannerSize;
	}
	
}
