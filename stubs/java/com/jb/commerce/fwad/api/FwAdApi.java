/*
 * Stand-in for the maker's full-screen ad plug-in, which can't be had here: it logs what it is asked. Only the members
 * this tree calls.
 */
package com.jb.commerce.fwad.api;

import android.content.Context;
import android.util.Log;

public class FwAdApi {

    private static final String TAG = "FwAdApi";

    public static void init(Context context, String buyChannel, int userFrom, String channel) {
        Log.i(TAG, "init buyChannel=" + buyChannel + " userFrom=" + userFrom + " channel=" + channel);
    }

    public static void updateBuyChannel(Context context, String buyChannel, int secondUserType, String channel) {
        Log.i(TAG, "buy channel " + buyChannel + " userType=" + secondUserType + " channel=" + channel);
    }
}
