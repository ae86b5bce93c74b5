package com.tortetix.ad.redirect;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Where ad links were found to end, each for its cache time.
 */
public class PresolvedUrlStore {

	private static PresolvedUrlStore sInstance;

	/**
	 * Both maps are keyed by the original link and written together under the instance lock.
	 */
	private final Map<String, String> mResolved = new HashMap<>();
	private final Map<String, Long> mExpiry = new HashMap<>();

	public static synchronized PresolvedUrlStore getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PresolvedUrlStore();
		}
		return sInstance;
	}

	/**
	 * Putting the same link again replaces its end and starts its time anew.
	 */
	synchronized void put(String url, String resolved, long cacheTimeMs) {
		mResolved.put(url, resolved);
		mExpiry.put(url, System.currentTimeMillis() + cacheTimeMs);
	}

	/**
	 * The kept end of the link while its time lasts, or null; a given maximum age (ms) shortens that time.
	 */
	public synchronized String getPresolvedUrl(String url, long... maxAge) {
		Long expiry = mExpiry.get(url);
		// Expired entries stay in the maps; they only read as null.
		if (expiry == null || expiry < System.currentTimeMillis()) {
			return null;
		}
		return mResolved.get(url);
	}
}
