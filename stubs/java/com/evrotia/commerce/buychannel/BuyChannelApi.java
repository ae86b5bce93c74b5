/*
 * Stands in for the maker's buy channel SDK com.evrotia.commerce.buychannel (not served by any registry): a small working
 * replacement that keeps the buy channel in preferences, takes it from the install referrer broadcast
 * (com.android.vending.INSTALL_REFERRER, utm_source) and tells the listeners. Only the members this tree calls.
 */
package com.evrotia.commerce.buychannel;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.evrotia.commerce.buychannel.buyChannel.bean.BuyChannelBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BuyChannelApi {

    static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    private static final String PREFERENCES = "buychannel_sdk";
    private static final String KEY_BUY_CHANNEL = "buy_channel";
    private static final String KEY_USER_TYPE = "user_type";

    private static final List<BuyChannelListener> sListeners = new CopyOnWriteArrayList<>();
    private static BuySdkInitParams sParams;

    /**
     * Listens for the install referrer from now on; with upLoad45Imediately, the basic information is uploaded at
     * once.
     */
    public static void init(Application application, BuySdkInitParams params) {
        // A start of the app is a new process: the listeners of an earlier start are gone.
        sListeners.clear();
        sParams = params;
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String referrer = intent.getStringExtra("referrer");
                String source = referrer == null ? null : Uri.parse("?" + referrer).getQueryParameter("utm_source");
                if (!TextUtils.isEmpty(source)) {
                    updateBuyChannel(context, source);
                }
            }
        }, new IntentFilter(ACTION_INSTALL_REFERRER));
        if (params.mUpLoad45Imediately && params.mProtocal19Handler != null) {
            params.mProtocal19Handler.uploadProtocal19();
        }
    }

    /**
     * The stored channel; before any referrer, a bean without a channel.
     */
    public static BuyChannelBean getBuyChannelBean(Context context) {
        SharedPreferences preferences = preferences(context);
        return new BuyChannelBean(preferences.getString(KEY_BUY_CHANNEL, null), preferences.getInt(KEY_USER_TYPE, 0));
    }

    public static void registerBuyChannelListener(Context context, BuyChannelListener listener) {
        sListeners.add(listener);
    }

    private static void updateBuyChannel(Context context, String buyChannel) {
        preferences(context).edit().putString(KEY_BUY_CHANNEL, buyChannel).putInt(KEY_USER_TYPE, 1).apply();
        if (sParams != null && sParams.mProtocal19Handler != null) {
            sParams.mProtocal19Handler.uploadProtocal19();
        }
        for (BuyChannelListener listener : sListeners) {
            listener.onBuyChannelUpdate(buyChannel);
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
