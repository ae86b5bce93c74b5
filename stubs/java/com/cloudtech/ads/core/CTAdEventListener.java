/*
 * Stand-in for the CloudTech SDK (an ad service), which can't be had here: a load answers on the main looper. Views are
 * blank. Only the members this tree calls.
 */
package com.cloudtech.ads.core;

import android.view.View;

public interface CTAdEventListener {
    void onAdRequestFinished(String slotId, int currentRequest, int receiveAdCount);

    void onAdReceived(View ad, String slotId);

    void onAdShow(View ad, String slotId);

    void onAdReceiveFailed(String slotId, int errorCode, String errorInfo);
}
