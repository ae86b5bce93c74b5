/*
 * Writes info and debug lines to the Android log only while the public sEnabled flag is set;
 * String.valueOf turns a null message into "null".
 */
package com.tortetix.abtestcenter.util;

import android.util.Log;

/**
 * The A/B client's log, switched by AbTestCenter.enableLog.
 */
public class LogUtil {

    public static boolean sEnabled = false;

    public static void info(String tag, String msg) {
        if (sEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
