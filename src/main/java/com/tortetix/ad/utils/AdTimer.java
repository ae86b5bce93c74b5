package com.tortetix.ad.utils;

import java.util.TimeZone;

public class AdTimer {

	/**
	 * The same wall-clock time in another zone: a time read in "from" as the time shown in "to".
	 */
	public static long convertTime(long time, TimeZone from, TimeZone to) {
		// Offsets are taken at the given instant, so daylight time counts. A time read in UTC+8
		// and shown in UTC moves back by 28800000 ms.
		return time - from.getOffset(time) + to.getOffset(time);
	}
}
