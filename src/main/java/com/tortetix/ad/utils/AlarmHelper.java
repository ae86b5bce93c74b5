/*
 * Process-wide singleton that hands repeating alarms to one CustomAlarm created under the name
 * adsdk.
 */
package com.tortetix.ad.utils;

import android.content.Context;

import com.jb.ga0.commerce.util.CustomAlarm;

/**
 * The ad SDK's repeating alarms.
 */
public class AlarmHelper {

	private static AlarmHelper sInstance;

	private final CustomAlarm mAlarm;

	private AlarmHelper(Context context) {
		mAlarm = new CustomAlarm(context, "adsdk");
	}

	/**
	 * Only the first call's context builds the alarm; contexts passed to later calls are ignored.
	 */
	public static synchronized AlarmHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AlarmHelper(context);
		}
		return sInstance;
	}

	public void alarmRepeat(int alarmId, long firstDelayMs, long intervalMs, boolean wakeUp,
							CustomAlarm.OnAlarmListener listener) {
		mAlarm.alarmRepeat(alarmId, firstDelayMs, intervalMs, wakeUp, listener);
	}
}
