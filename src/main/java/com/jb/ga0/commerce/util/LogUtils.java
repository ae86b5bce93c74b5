package com.jb.ga0.commerce.util;

import android.util.Log;

/**
 * The commerce SDKs' logger; nothing is written until logging is switched on.
 */
public class LogUtils {

    private static boolean sShowLog = false;

    public static void setShowLog(boolean showLog) {
        sShowLog = showLog;
    }

    public static boolean isShowLog() {
        return sShowLog;
    }

    public static void i(String tag, String msg) {
        if (sShowLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sShowLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
