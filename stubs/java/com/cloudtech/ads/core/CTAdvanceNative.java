/*
 * Stand-in for the CloudTech SDK (an ad service), which can't be had here: a load answers on the main looper, an ad for a slot id or the failure callback without one; registering the ad's click area reports it shown. Views are
 * blank. Only the members this tree calls.
 */
package com.cloudtech.ads.core;

import android.content.Context;
import android.view.View;

/**
 * Its content is made from the slot id.
 */
public class CTAdvanceNative extends CTNative {

    private final String mSlotId;
    private final CTAdEventListener mListener;

    CTAdvanceNative(Context context, String slotId, CTAdEventListener listener) {
        super(context);
        mSlotId = slotId;
        mListener = listener;
    }

    public String getIconUrl() {
        return "https://ads.standin.example/cloudtech/" + mSlotId + "/icon.png";
    }

    public String getImageUrl() {
        return "https://ads.standin.example/cloudtech/" + mSlotId + "/image.png";
    }

    public String getTitle() {
        return "Ad " + mSlotId;
    }

    public String getDesc() {
        return "A stand-in ad for slot " + mSlotId;
    }

    public String getButtonStr() {
        return "Install";
    }

    public String getRate() {
        return "4.5";
    }

    public void registeADClickArea(View area) {
        mListener.onAdShow(this, mSlotId);
    }

    public void unRegisterAdClickArea(View area) {
    }
}
