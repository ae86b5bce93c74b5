/*
 * Stand-in for the maker's ad plug-in service (intelligent preload and ad presolving), which can't be had here: it
 * logs each command it gets. Only the members this tree calls.
 */
package com.evrotia.commerce.ad.intelligent.api;

import android.content.Context;
import android.util.Log;

import com.tortetix.ad.ads.third.redirect.RedirectClickHandler;

import java.util.Arrays;

public class IntelligentApi {

    private static final String TAG = "IntelligentApi";

    public static void init(Context context, String cid, String dataChannel, String goId, String buyChannel,
                            String entranceId) {
        Log.i(TAG, "init cid=" + cid + " channel=" + dataChannel + " goId=" + goId + " buyChannel=" + buyChannel
                + " entrance=" + entranceId);
    }

    public static void startServiceWithCommand(Context context, String command, String[] params) {
        Log.i(TAG, "command " + command + " " + Arrays.toString(params));
    }

    public static void configIntelligentPreload(Context context, boolean allow) {
        Log.i(TAG, "preload " + allow);
    }

    public static void startNativeAdPresolve(Context context, String title, String adPos) {
        Log.i(TAG, "presolve " + title + " " + adPos);
    }

    public static void informGomoAdClick(Context context, RedirectClickHandler handler) {
        Log.i(TAG, "house ad click " + handler.getUrl());
    }
}
