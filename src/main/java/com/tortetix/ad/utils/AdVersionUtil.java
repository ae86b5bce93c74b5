/*
 * Holds an API-level flag and reads the SIM country.
 */
package com.tortetix.ad.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class AdVersionUtil {

	public static final boolean IS_GINGERBREAD_OR_HIGHER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;

	/**
	 * The SIM's country code, upper case; null without a SIM.
	 */
	public static String getSimCountry(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String country = manager != null ? manager.getSimCountryIso() : null;
		// Upper-cases with the default locale, e.g. "us" becomes "US"; a missing telephony service
		// or an empty country gives null.
		return country == null || country.isEmpty() ? null : country.toUpperCase();
	}
}
