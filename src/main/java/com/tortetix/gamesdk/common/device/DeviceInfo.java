package com.tortetix.gamesdk.common.device;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * What the SDK tells its servers about the device.
 */
public class DeviceInfo {

	/**
	 * The id kept in the store "game_sdk_machine", which the app shares.
	 */
	public static String getDeviceId(Context context) {
		return com.mivovio.hexapuzzle.DeviceInfo.getDeviceId(context);
	}

	public static JSONObject getDeviceInfoJson(Context context) {
		JSONObject info = new JSONObject();
		try {
			info.put("device_id", getDeviceId(context));
			info.put("model", Build.MODEL);
			info.put("brand", Build.BRAND);
			info.put("os_version", Build.VERSION.RELEASE);
			info.put("sdk_int", Build.VERSION.SDK_INT);
			// Country and language are read from the default locale at each call, so they follow
			// the user's current settings.
			info.put("country", Locale.getDefault().getCountry());
			info.put("language", Locale.getDefault().getLanguage());
			info.put("package", context.getPackageName());
			info.put("version_code", com.mivovio.hexapuzzle.DeviceInfo.getVersionCode(context));
		} catch (JSONException e) {
			// all values are plain
		}
		return info;
	}

	/**
	 * The device information as URL-safe Base64 of its JSON.
	 */
	public static String getDeviceInfoString(Context context) {
		// NO_WRAP keeps the text on one line. URL_SAFE uses - and _ in place of + and /, so the
		// text can go into a URL without escaping.
		return Base64.encodeToString(getDeviceInfoJson(context).toString().getBytes(),
				Base64.NO_WRAP | Base64.URL_SAFE);
	}

	public static String getDeviceInfo(Context context) {
		return getDeviceInfoString(context);
	}
}
