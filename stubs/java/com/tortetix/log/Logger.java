/*
 * Stands in for the maker's logging library com.tortetix.log (not served by any registry): a small working replacement
 * over android.util.Log, with the members this tree calls.
 */
package com.tortetix.log;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
