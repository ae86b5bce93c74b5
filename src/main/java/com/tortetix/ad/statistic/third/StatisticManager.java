/*
 * Records Facebook ad shows and clicks through Statistics.record, tagged with the ad object's
 * simple class name; a click also notes whether it was a native ad.
 */
package com.tortetix.ad.statistic.third;

import android.content.Context;

import com.facebook.ads.Ad;
import com.tortetix.ad.statistic.Statistics;

/**
 * The statistics of Facebook's own ads, shown and clicked.
 */
public class StatisticManager {

	private static StatisticManager sInstance;

	public static synchronized StatisticManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new StatisticManager();
		}
		return sInstance;
	}

	public void uploadShow(Context context, Ad ad) {
		// A null ad throws here, because its class is read.
		Statistics.record(context, "fb_show", ad.getClass().getSimpleName());
	}

	public void uploadClick(Context context, Ad ad, boolean isNativeAd) {
		Statistics.record(context, "fb_click", ad.getClass().getSimpleName(), isNativeAd);
	}
}
