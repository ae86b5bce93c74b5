/*
 * Stand-in for the Inneractive SDK (an ad service), which can't be had here: a load answers on the main looper, with content
 * made from the request, or the failure callback for an empty id. Views are blank. Only the members this tree calls.
 */
package com.inneractive.api.ads.sdk;

import android.content.Context;

public class InneractiveAdManager {

    public static void initialize(Context context) {
    }

    public static void setLogLevel(int level) {
    }
}
