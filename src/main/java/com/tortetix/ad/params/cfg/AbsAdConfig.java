/*
 * Base ad config holding a timeout in milliseconds.
 */
package com.tortetix.ad.params.cfg;

/**
 * 配置项基类，子类可以继承或集成来实现定制化参数配置接口
 *
 */
public abstract class AbsAdConfig {
	static final long DEFAULT_TIMEOUT = 30 * 1000L;
	/**
	 * 默认30秒
	 */
	public long mTimeOut = DEFAULT_TIMEOUT;

	/**
	 * A null config gives 30000; a timeout of 0 or less is raised to 1.
	 */
	public static long getTimeOut(AbsAdConfig absAdConfig) {
		if (absAdConfig != null) {
			return Math.max(1, absAdConfig.mTimeOut);
		} else {
			return DEFAULT_TIMEOUT;
		}
	}
}
