/*
 * The single shared sender for the ad SDK's HTTP requests. An async request is queued on a pool of
 * two threads, so at most two of them run at once. Any other request executes directly on the
 * calling thread, and addRequest returns after it.
 */
package com.tortetix.ad.data.http;

import android.content.Context;

import com.sytadex.utils.net.request.THttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the ad SDK's requests: queued on its own threads, or on the caller's.
 */
public class HttpManager {

	private static HttpManager sInstance;

	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

	public static synchronized HttpManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HttpManager();
		}
		return sInstance;
	}

	public void addRequest(final THttpRequest request, boolean async) {
		if (async) {
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					request.execute();
				}
			});
		} else {
			request.execute();
		}
	}
}
