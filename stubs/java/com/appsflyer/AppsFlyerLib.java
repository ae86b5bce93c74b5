/*
 * Stand-in for the AppsFlyer SDK (an attribution service), which can't be had here. Only the members this tree calls.
 */
package com.appsflyer;

import android.util.Log;

public class AppsFlyerLib {

    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void setDebugLog(boolean debug) {
        // Only logs the value.
        Log.d("AppsFlyer", "stand-in: debug log " + debug);
    }
}
