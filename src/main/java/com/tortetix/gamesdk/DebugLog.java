/*
 * Every log, debug and d call ends in d(tag, msg), which prints at debug level only while sEnabled
 * is set; e prints at error level under the same switch.
 */
package com.tortetix.gamesdk;

import android.util.Log;

/**
 * The game SDK's log; silent until GameSdkApi.enableLog switches it on.
 */
public class DebugLog {

	private static final String TAG = "gamesdk";
	private static boolean sEnabled = false;

	public static void setEnabled(boolean enabled) {
		sEnabled = enabled;
	}

	public static void log(String msg) {
		d(TAG, msg);
	}

	public static void log(String tag, String msg) {
		d(tag, msg);
	}

	public static void debug(String msg) {
		d(TAG, msg);
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (sEnabled) {
			// String.valueOf prints a null message as "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (sEnabled) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
