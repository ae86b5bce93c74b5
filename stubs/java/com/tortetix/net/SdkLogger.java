/*
 * Stands in for the maker's HTTP library com.tortetix.net (not served by any registry): a small working replacement
 * over HttpURLConnection, with the members this tree calls.
 */
package com.tortetix.net;

import android.util.Log;

public class SdkLogger {

    private static boolean sEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void log(String msg) {
        if (sEnabled) {
            Log.d("tortetix-net", msg);
        }
    }
}
