package com.sytadex.go.gostaticsdk.utiltool;

import android.util.Log;

/**
 * The statistics SDK's logging; nothing but reports is written until logging is switched on.
 */
public class UtilTool {

    private static final String TAG = "gostatic";
    /**
     * Off by default. enableLog switches it for the whole process.
     */
    private static boolean sLog = false;

    public static void enableLog(boolean enable) {
        sLog = enable;
    }

    public static void logStatic(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (sLog) {
            // A null tag falls back to TAG, and String.valueOf logs a null msg as "null".
            Log.i(tag != null ? tag : TAG, String.valueOf(msg));
        }
    }

    public static void printException(Throwable e) {
        if (sLog) {
            Log.w(TAG, e);
        }
    }

    /**
     * An error the SDK meets in its store: always written to the log.
     */
    public static void report(Throwable e) {
        Log.e(TAG, "statistics store error", e);
    }
}
