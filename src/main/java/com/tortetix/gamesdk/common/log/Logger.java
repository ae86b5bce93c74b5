package com.tortetix.gamesdk.common.log;

import android.util.Log;

/**
 * Misuse of the SDK (missing credentials, null arguments) is always written to the log.
 */
public class Logger {

	public static void log(String msg) {
		// String.valueOf writes a null message as "null" rather than failing.
		Log.w("gamesdk", String.valueOf(msg));
	}
}
