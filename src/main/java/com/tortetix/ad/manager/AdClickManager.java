package com.tortetix.ad.manager;

import android.content.Context;

/**
 * How the last clicked ad asked to be opened.
 */
public class AdClickManager {

	private static AdClickManager sInstance;

	/**
	 * 0 until the first setOpenMode call; kept for the whole process by the single instance.
	 */
	private int mOpenMode;

	public static synchronized AdClickManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AdClickManager();
		}
		return sInstance;
	}

	public void setOpenMode(int openMode) {
		mOpenMode = openMode;
	}
}
