/*
 * Stand-in for the StartApp SDK (an ad service), which can't be had here: a load answers on the main looper, with content
 * made from the request, or the failure callback for an empty id. Views are blank. Only the members this tree calls.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    private static String sAppId;

    public static void init(Context context, String appId, boolean returnAds) {
        sAppId = appId;
    }

    /** The app id given to init, for the banner. */
    public static String appId() {
        return sAppId;
    }
}
