/*
 * Holds the ad size and timeout for one ad source. Both values are checked when set, so a
 * constructed config always has a positive width and height.
 */
package com.tortetix.ad.params.cfg;

public class IronScrAdConfig {

	private int mWidth;
	private int mHeight;
	static final long DEFAULT_TIMEOUT = 35 * 1000L;
	/**
	 * 默认35秒
	 */
	private long mTimeOut = DEFAULT_TIMEOUT;

	/**
	 * 只支持尺寸大于0的配置，否则抛出参数异常
	 */
	public IronScrAdConfig(int width, int height) {
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("IronScrAdConfig--invalid width or height");
		}
		mWidth = width;
		mHeight = height;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public String getWidthStr() {
		return String.valueOf(mWidth);
	}

	public String getHeightStr() {
		return String.valueOf(mHeight);
	}

	/**
	 * 设置超时时间，单位ms<br>
	 * 若输入小于等于零，将会抛出参数异常
	 * 
	 * @param timeoutTime 单位ms
	 */
	public void setTimeOut(long timeoutTime) {
		if (timeoutTime > 0) {
			this.mTimeOut = timeoutTime;
		} else {
			throw new IllegalArgumentException("IronScrAdConfig--invalid timeout time");
		}
	}

	/**
	 * A null config gives the 35000 ms default; otherwise it returns the set timeout, which
	 * setTimeOut keeps above zero.
	 */
	public static long getTimeOut(IronScrAdConfig adConfig) {
		if (adConfig != null) {
			return adConfig.mTimeOut;
		} else {
			return DEFAULT_TIMEOUT;
		}
	}
}
