/*
 * Stand-in for the maker's charge locker plug-in (a lock screen with ads while charging), which can't be had here: it
 * logs what it is asked. Only the members this tree calls.
 */
package com.evrotia.commerce.dyload.pl.chargelocker;

import android.content.Context;
import android.util.Log;

public class ChargeLockerAPI {

    private static final String TAG = "ChargeLockerAPI";

    public static void setShowLog(Context context, boolean showLog) {
        Log.i(TAG, "show log " + showLog);
    }

    public static void initAPI(Context context, String advertisingId, long installTime, int entrance, String buyChannel,
                               int channel) {
        Log.i(TAG, "init advertisingId=" + advertisingId + " installTime=" + installTime + " entrance=" + entrance
                + " buyChannel=" + buyChannel + " channel=" + channel);
    }
}
