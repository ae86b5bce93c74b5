/*
 * Stand-in for the CloudTech SDK (an ad service), which can't be had here: a load answers on the main looper, an ad for a slot id or the failure callback without one; registering the ad's click area reports it shown. Views are
 * blank. Only the members this tree calls.
 */
package com.cloudtech.ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CTService {

    public static void init(Context context, String slotId) {
    }

    public static void getAdvanceNative(final String slotId, final Context context, CTImageRatioType ratio,
                                        final CTAdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (slotId == null || slotId.isEmpty()) {
                    listener.onAdReceiveFailed(slotId, 1, "no slot id");
                    return;
                }
                listener.onAdRequestFinished(slotId, 1, 1);
                listener.onAdReceived(new CTAdvanceNative(context, slotId, listener), slotId);
            }
        });
    }
}
