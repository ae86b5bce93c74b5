package com.tortetix.ad.avoid;

import android.content.Context;

import com.tortetix.ad.avoid.ref.AvoidManager;

/**
 * The no-ad flag that each load checks: the shield server's last answer as it stood at the last load.
 */
public class AvoidChecker {

	private static AvoidChecker sInstance;

	private final Context mContext;
	/**
	 * Volatile, so a value written by detect on one thread is seen by isNoad on the others.
	 */
	private volatile boolean mNoad;

	private AvoidChecker(Context context) {
		mContext = context.getApplicationContext();
		detect();
	}

	public static synchronized AvoidChecker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AvoidChecker(context);
		}
		return sInstance;
	}

	/**
	 * The params are ignored. The flag is read again from AvoidManager, with false passed, and
	 * keeps that value until the next call.
	 */
	public void detect(Object... params) {
		mNoad = AvoidManager.getInstance(mContext).resolveNoad(false);
	}

	public boolean isNoad() {
		return mNoad;
	}
}
