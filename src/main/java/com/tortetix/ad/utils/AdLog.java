package com.tortetix.ad.utils;

import android.util.Log;

/**
 * The ad SDK's log: the parts of a message are joined; silent until switched on.
 */
public class AdLog {

	private static final String TAG = "adsdk";
	private static boolean sShowLog = false;

	public static boolean isShowLog() {
		return sShowLog;
	}

	public static void setShowLog(boolean showLog) {
		sShowLog = showLog;
	}

	private static String join(String... msgs) {
		StringBuilder builder = new StringBuilder();
		for (String msg : msgs) {
			builder.append(builder.length() > 0 ? " " : "").append(msg);
		}
		return builder.toString();
	}

	public static void d(String... msgs) {
		if (sShowLog) {
			Log.d(TAG, join(msgs));
		}
	}

	/**
	 * A debug line at this Log priority.
	 */
	public static void d(int priority, String tag, String... msgs) {
		if (sShowLog) {
			Log.println(priority, tag, join(msgs));
		}
	}

	public static void i(String... msgs) {
		if (sShowLog) {
			Log.i(TAG, join(msgs));
		}
	}

	public static void w(String... msgs) {
		if (sShowLog) {
			Log.w(TAG, join(msgs));
		}
	}

	public static void w(String msg, Throwable t) {
		if (sShowLog) {
			Log.w(TAG, msg, t);
		}
	}

	public static void e(String... msgs) {
		if (sShowLog) {
			Log.e(TAG, join(msgs));
		}
	}
}
