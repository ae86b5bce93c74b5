/*
 * Singleton receiver for connectivity broadcasts, registered on the application context. Each
 * broadcast reads the active network, works out whether it is connected and whether it is wifi,
 * and tells each listener only about the values that differ from the last broadcast. mAvailable
 * and mWifi start null, so the first broadcast reports both values.
 */
package com.tortetix.ad.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners of each change of the network and of wifi.
 */
public class NetStateMonitor extends BroadcastReceiver {

	public interface INetStatusListener {
		void onWifiStateChange(boolean wifiOpened);

		void onNetStateChange(boolean available);
	}

	private static NetStateMonitor sInstance;

	private final Context mContext;
	private final List<INetStatusListener> mListeners = new CopyOnWriteArrayList<>();
	private Boolean mAvailable;
	private Boolean mWifi;

	private NetStateMonitor(Context context) {
		mContext = context.getApplicationContext();
		mContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static synchronized NetStateMonitor getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new NetStateMonitor(context);
		}
		return sInstance;
	}

	public void addListener(INetStatusListener listener) {
		mListeners.add(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		boolean available = info != null && info.isConnected();
		boolean wifi = available && info.getType() == ConnectivityManager.TYPE_WIFI;
		for (INetStatusListener listener : mListeners) {
			// Both checks compare against the previous broadcast's values, which are updated only
			// after every listener has been told, so all listeners get the same changes. For
			// example, going from wifi to mobile reports wifi true to false but does not report
			// availability, which stays true.
			if (mWifi == null || mWifi != wifi) {
				listener.onWifiStateChange(wifi);
			}
			if (mAvailable == null || mAvailable != available) {
				listener.onNetStateChange(available);
			}
		}
		mAvailable = available;
		mWifi = wifi;
	}
}
