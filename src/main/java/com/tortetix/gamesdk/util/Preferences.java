/*
 * Keeps one lazily built, process-wide handle on the preferences file "gogame_sdk_sp" and reads
 * and writes boolean flags in it.
 */
package com.tortetix.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's flags ("isRated", "isNew") in the file "gogame_sdk_sp", which the app reads too.
 */
public class Preferences {

	private static Preferences sInstance;

	private final SharedPreferences mPreferences;

	private Preferences(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences("gogame_sdk_sp", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two first calls build only one instance. The context of the first call
	 * is used, and the contexts of later calls are ignored.
	 */
	public static synchronized Preferences getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new Preferences(context);
		}
		return sInstance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}
}
