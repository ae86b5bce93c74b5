/*
 * Stands in for the maker's logging library com.tortetix.log (not served by any registry): a small working replacement
 * over android.util.Log, with the members this tree calls.
 */
package com.tortetix.log;

import android.util.Log;

/**
 * A log switched on by Log's own level for the tag "gamelog" (adb shell setprop log.tag.gamelog DEBUG).
 */
public class LogUtils {

    public static boolean isEnabled() {
        return Log.isLoggable("gamelog", Log.DEBUG);
    }

    public static void log(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
