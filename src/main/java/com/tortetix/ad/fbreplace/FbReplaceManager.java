package com.tortetix.ad.fbreplace;

import android.content.Context;

import com.tortetix.ad.ads.AdDataWrapper;

/**
 * Facebook ads may be requested under a replacement package given by the ad server. This app is given none, so the
 * wrapper is left to AdFactory, which puts the ad in a ReplacePackageContext of the app's own package.
 */
public class FbReplaceManager {

	private static FbReplaceManager sInstance;

	public static synchronized FbReplaceManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FbReplaceManager();
		}
		return sInstance;
	}

	/**
	 * Nothing to start, as no replacement package is given.
	 */
	public void start() {
	}

	/**
	 * Whether the wrapper got a replacement package's context; false, as none is given.
	 */
	public static boolean replaceContextIfNeeded(AdDataWrapper wrapper) {
		// The caller then supplies the context itself, as AdFactory does.
		return false;
	}
}
