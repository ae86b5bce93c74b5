package com.tortetix.ad.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * The background work of the SDK runs once, in the app's main process.
 */
public class SdkGate {

	public static boolean isEnabled(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			// The pid finds this process's entry. Its name equals the package only in the default
			// process, so a process such as ":remote" gives false.
			if (process.pid == Process.myPid()) {
				return context.getPackageName().equals(process.processName);
			}
		}
		// This process missing from the list counts as not enabled.
		return false;
	}
}
