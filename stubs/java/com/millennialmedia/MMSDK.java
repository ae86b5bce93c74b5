/*
 * Stand-in for the Millennial Media SDK (an ad service), which can't be had here: a load answers on the main looper, with content
 * made from the request, or the failure callback for an empty id. Views are blank. Only the members this tree calls.
 */
package com.millennialmedia;

import android.app.Activity;

public class MMSDK {

    private static boolean sInitialized;

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void initialize(Activity activity) {
        sInitialized = true;
    }

    public static void setAppInfo(AppInfo appInfo) {
    }
}
