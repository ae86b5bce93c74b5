package com.tortetix.ad.ads.third.redirect;

import com.tortetix.ad.statistic.Statistics;

/**
 * A house ad's statistics name the link it opens.
 */
public class StatisticInfoImpl implements Statistics.IStatisticInfo {

	private final RedirectClickHandler mHandler;

	public StatisticInfoImpl(RedirectClickHandler handler) {
		mHandler = handler;
	}

	@Override
	public String getStatisticInfo() {
		// Read from the handler on each call, so it gives the handler's link as it stands now.
		return mHandler.getUrl();
	}
}
