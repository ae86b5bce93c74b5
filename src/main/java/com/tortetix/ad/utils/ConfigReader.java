package com.tortetix.ad.utils;

import android.content.Context;

/**
 * Reads the app's configuration strings (cfg_commerce_*) by name.
 */
public class ConfigReader {

	private final Context mContext;

	public ConfigReader(Context context) {
		mContext = context;
	}

	public String getString(String name) {
		// An unknown name gives id 0, and getString then throws Resources.NotFoundException.
		return mContext.getString(mContext.getResources().getIdentifier(name, "string", mContext.getPackageName()));
	}
}
