/*
 * Two network checks: whether the active network is connected, and whether a tun or ppp interface
 * is up.
 */
package com.tortetix.ad.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as unavailable.
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	/**
	 * A VPN is up when a tunnel or point-to-point interface is.
	 */
	public static boolean isVpnConnected() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				String name = nif.getName();
				if (nif.isUp() && (name.startsWith("tun") || name.startsWith("ppp"))) {
					return true;
				}
			}
		} catch (Exception e) {
			// Any failure to list or query the interfaces is logged and reported as no VPN.
			AdLog.w("NetworkUtils:isVpnConnected", e);
		}
		return false;
	}
}
