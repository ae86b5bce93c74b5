/*
 * Builds the loader for an ad request; every call returns a new sequential loader.
 */
package com.tortetix.ad.loader;

import com.tortetix.ad.params.AdRequestParams;

public class AdLoaderFactory {
	/**
	 * 
	 * @return A SequenceAdLoader instance
	 */
	public static AdLoader create(AdRequestParams requestParams) {
		return new SequenceAdLoader(requestParams);
	}
}
