/*
 * Wraps the preferences file "gogame_sdk_orders" in a lazily built singleton with string get, put
 * and remove, plus a read of every entry. Writes use commit(), so each one returns only after the
 * file is written and its result is known.
 */
package com.tortetix.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The orders of unfinished purchases ("incomplete_info_<sku>"), alone in their own file: PayService reads every
 * entry of it as an order.
 */
public class PreferencesHelper {

	private static PreferencesHelper sInstance;

	private final SharedPreferences mPreferences;

	private PreferencesHelper(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences("gogame_sdk_orders", Context.MODE_PRIVATE);
	}

	public static synchronized PreferencesHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PreferencesHelper(context);
		}
		return sInstance;
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).commit();
	}

	/**
	 * An empty file gives an empty map, not null. The keys are whatever putString stored.
	 */
	public Map<String, ?> getAll() {
		return mPreferences.getAll();
	}
}
