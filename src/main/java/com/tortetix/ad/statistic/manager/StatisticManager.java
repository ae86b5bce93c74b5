/*
 * Process-wide singleton that keeps the application context. init gets the statistics SDK's
 * instance so that SDK is set up before records are sent, and onActivityStart records the class
 * name of each started activity.
 */
package com.tortetix.ad.statistic.manager;

import android.content.Context;
import android.content.Intent;

import com.sytadex.go.gostaticsdk.StatisticsManager;
import com.tortetix.ad.statistic.Statistics;

/**
 * The app-level statistics of the ad SDK.
 */
public class StatisticManager {

	private static StatisticManager sInstance;

	private final Context mContext;

	private StatisticManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized StatisticManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new StatisticManager(context);
		}
		return sInstance;
	}

	/** Sets up the statistics SDK the records go through. */
	public void init() {
		StatisticsManager.getInstance(mContext);
	}

	public void onActivityStart(Context context, Intent intent) {
		// An intent with no component, such as an implicit one, or a null intent records "" as the
		// class name.
		Statistics.record(context, "activity_start", intent != null && intent.getComponent() != null
				? intent.getComponent().getClassName() : "");
	}
}
