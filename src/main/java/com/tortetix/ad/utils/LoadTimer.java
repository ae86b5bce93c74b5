package com.tortetix.ad.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Tells its listener once when a load took longer than its time.
 */
public class LoadTimer {

	public static abstract class TimeoutListener {
		public abstract void onTimeout();
	}

	private Handler mHandler;
	private Runnable mTask;
	/**
	 * Volatile, as the timer's thread writes it and the loading thread reads it.
	 */
	private volatile boolean mTimedOut;

	/**
	 * Starts the timer on the handler's thread, or on the main thread for none.
	 */
	public void schedule(long delayMs, final TimeoutListener listener, Handler handler) {
		mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
		mTask = new Runnable() {
			@Override
			public void run() {
				// Set before the listener runs, so the listener already sees isTimedOut() as true.
				mTimedOut = true;
				listener.onTimeout();
			}
		};
		mHandler.postDelayed(mTask, delayMs);
	}

	public void cancel() {
		if (mHandler != null) {
			// Cancelling after the timer fired does nothing, and isTimedOut() stays true.
			mHandler.removeCallbacks(mTask);
		}
	}

	public boolean isTimedOut() {
		return mTimedOut;
	}
}
