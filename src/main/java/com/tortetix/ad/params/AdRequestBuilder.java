/*
 * Puts the three required fields into a fresh AdRequestParams in the constructor.
 */
package com.tortetix.ad.params;

import com.tortetix.ad.ads.AdLoadListener;

public class AdRequestBuilder {

	private final AdRequestParams mParams = new AdRequestParams();

	public AdRequestBuilder(AdContext context, int virtualModuleId, AdLoadListener listener) {
		mParams.mContext = context;
		mParams.mVirtualModuleId = virtualModuleId;
		mParams.mAdLoadListener = listener;
	}

	/**
	 * Returns the same instance on each call, not a copy.
	 */
	public AdRequestParams build() {
		return mParams;
	}
}
