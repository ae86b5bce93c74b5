package com.tortetix.ad.statistic.avoid;

import android.content.Context;

import com.tortetix.ad.statistic.Statistics;

/**
 * The statistics of the no-ad check.
 */
public class AvoidStatistic {

	/** resultCode: "0" ok, "1" failed or unreadable, "2" no network, "3" exception. */
	public static void uploadShieldResult(Context context, String resultCode, long serverTime) {
		// The result code comes first, then the server time, after the event name.
		Statistics.record(context, "shield", resultCode, serverTime);
	}

	public static void uploadCDays(Context context, String cdays, String curTime, long isFirstDay, String installTime,
								   String selfCalMode) {
		// The fields go in this exact order.
		Statistics.record(context, "cdays", cdays, curTime, isFirstDay, installTime, selfCalMode);
	}
}
