/*
 * Stand-in for the Taboola SDK (an ad service), which can't be had here: a load answers on the main looper, with content
 * made from the request, or the failure callback for an empty id. Views are blank. Only the members this tree calls.
 */
package com.taboola.android.globalNotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

/**
 * Turns the widgets' broadcasts into the listener's callbacks.
 */
public class GlobalNotificationReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.taboola.android.GLOBAL_NOTIFICATIONS_KEY";
    public static final String EXTRA_FAIL = "fail";
    public static final String EXTRA_ITEMS = "items";

    public interface OnGlobalNotificationsListener {
        void onLoading();

        void onSuccess(List resultList, int recommendationCount);

        void onFail(String reason);

        void onHeightReceive(float height);
    }

    private OnGlobalNotificationsListener mListener;

    public void registerNotificationsListener(OnGlobalNotificationsListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener == null) {
            return;
        }
        String[] items = intent.getStringArrayExtra(EXTRA_ITEMS);
        if (items == null) {
            mListener.onFail(intent.getStringExtra(EXTRA_FAIL));
        } else {
            mListener.onSuccess(Arrays.asList(items), items.length);
        }
    }
}
