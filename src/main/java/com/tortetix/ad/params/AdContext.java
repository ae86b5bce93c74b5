/*
 * Wraps the application context for ad requests and keeps only a weak reference to the calling
 * activity, so an ad can reach the activity without keeping it alive.
 */
package com.tortetix.ad.params;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.tortetix.ad.utils.AdLog;
import com.tortetix.ad.utils.Preconditions;

import java.lang.ref.WeakReference;

public class AdContext extends ContextWrapper {

	private final WeakReference<Activity> mActivityRef;

	public static AdContext createAdContext(Context context, Activity activity) {
		Preconditions.checkNotNull(context, "context should not be null");
		if (activity == null) {
			AdLog.w("AdContext:activity is sadly null!");
		}
		return new AdContext(context, activity);
	}

	private AdContext(Context context, Activity activity) {
		super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		mActivityRef = activity != null ? new WeakReference<Activity>(activity) : null;
	}

	/**
	 * Null when no activity was given or when the weak reference has been cleared after
	 * collection.
	 */
	public final Activity getActivity() {
		return mActivityRef != null ? mActivityRef.get() : null;
	}
}
