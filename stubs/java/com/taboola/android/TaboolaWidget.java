/*
 * Stand-in for the Taboola SDK (an ad service), which can't be had here: a load answers on the main looper, with content
 * made from the request, or the failure callback for an empty id (publisher); the result comes as the global notification broadcast. Views are blank. Only the members this tree calls.
 */
package com.taboola.android;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.taboola.android.globalNotifications.GlobalNotificationReceiver;

public class TaboolaWidget extends View {

    private String mPublisher;
    private String mPlacement;

    public TaboolaWidget(Context context) {
        super(context);
    }

    public TaboolaWidget setPublisher(String publisher) {
        mPublisher = publisher;
        return this;
    }

    /**
     * Mode, page URL, page type and target type are ignored here; Taboola's widget sends them with
     * the content request.
     */
    public TaboolaWidget setMode(String mode) {
        return this;
    }

    public TaboolaWidget setPlacement(String placement) {
        mPlacement = placement;
        return this;
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        return this;
    }

    public TaboolaWidget setTargetType(String targetType) {
        return this;
    }

    /** Fetches one recommendation for the placement and tells the global notification receivers. */
    public void fetchContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(GlobalNotificationReceiver.ACTION);
                if (mPublisher == null || mPublisher.isEmpty()) {
                    intent.putExtra(GlobalNotificationReceiver.EXTRA_FAIL, "no publisher");
                } else {
                    intent.putExtra(GlobalNotificationReceiver.EXTRA_ITEMS, new String[] {"Recommended: " + mPlacement});
                }
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });
    }
}
