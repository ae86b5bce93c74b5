/*
 * Every level goes through log, which joins the prefix and message parts with single spaces and
 * prints one line under the tag adsdk, but only while sShowLog is set. The vmId overloads add the
 * prefix "[id] tag", and the Throwable overload appends the stack trace as the last part.
 */
package com.tortetix.ad.utils;

import android.util.Log;

/**
 * The ad SDK's log: the parts of a message are joined, after the virtual module id and tag when given; silent until
 * switched on.
 */
public class AdLog {

	private static final String TAG = "adsdk";
	/**
	 * Off by default, so nothing is printed until setShowLog(true) is called.
	 */
	private static boolean sShowLog = false;

	public static boolean isShowLog() {
		return sShowLog;
	}

	public static void setShowLog(boolean showLog) {
		sShowLog = showLog;
	}

	private static void log(int priority, String prefix, String... msgs) {
		if (sShowLog) {
			StringBuilder builder = new StringBuilder(prefix);
			for (String msg : msgs) {
				// A space is added only once the builder holds text, so an empty prefix gives no
				// leading space: prefix "[3] Tag" with "a", "b" gives "[3] Tag a b".
				builder.append(builder.length() > 0 ? " " : "").append(msg);
			}
			Log.println(priority, TAG, builder.toString());
		}
	}

	public static void d(String... msgs) {
		log(Log.DEBUG, "", msgs);
	}

	public static void d(int vmId, String tag, String... msgs) {
		log(Log.DEBUG, "[" + vmId + "] " + tag, msgs);
	}

	public static void i(String... msgs) {
		log(Log.INFO, "", msgs);
	}

	public static void i(int vmId, String tag, String... msgs) {
		log(Log.INFO, "[" + vmId + "] " + tag, msgs);
	}

	public static void w(String... msgs) {
		log(Log.WARN, "", msgs);
	}

	public static void w(int vmId, String tag, String... msgs) {
		log(Log.WARN, "[" + vmId + "] " + tag, msgs);
	}

	public static void w(String msg, Throwable t) {
		log(Log.WARN, "", msg, Log.getStackTraceString(t));
	}

	public static void e(String... msgs) {
		log(Log.ERROR, "", msgs);
	}

	public static void e(int vmId, String tag, String... msgs) {
		log(Log.ERROR, "[" + vmId + "] " + tag, msgs);
	}
}
