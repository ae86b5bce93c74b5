package com.tortetix.ad.redirect;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follows an ad link's redirects to where it ends (a store or web page) off the main thread, keeps the result and
 * hands it to the listener on the main thread.
 */
public class PresolveUtils {

	/**
	 * Bounds a redirect loop; after ten hops the last URL reached is returned as it is.
	 */
	private static final int MAX_REDIRECTS = 10;

	public interface IResolveListener {
		void onResolved(String presolvedUrl);
	}

	public static class PresolveParams {
		final String url;
		final long cacheTimeMs;

		PresolveParams(String url, long cacheTimeMs) {
			this.url = url;
			this.cacheTimeMs = cacheTimeMs;
		}
	}

	public static void presolve(final Context context, final PresolveParams params, final IResolveListener listener) {
		// A new thread on each call, as network access is not allowed on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String resolved = resolve(params.url);
				if (resolved != null) {
					// Failures are not kept, so a later call tries the link again.
					PresolvedUrlStore.getInstance(context).put(params.url, resolved, params.cacheTimeMs);
				}
				// The listener is always called, on the main thread, with null when the link could
				// not be followed.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onResolved(resolved);
					}
				});
			}
		}, "presolve").start();
	}

	/** Where the link ends, or null when it could not be followed. */
	static String resolve(String url) {
		try {
			// Stops at a link that is not http(s), such as a market: link, which only an app can
			// open.
			for (int i = 0; i < MAX_REDIRECTS && url.startsWith("http"); i++) {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				// Following by hand lets each Location be seen and counted against the limit.
				connection.setInstanceFollowRedirects(false);
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				int status = connection.getResponseCode();
				String location = connection.getHeaderField("Location");
				connection.disconnect();
				// A status other than 3xx, or no Location, means the link has arrived.
				if (status / 100 != 3 || location == null) {
					break;
				}
				url = Uri.parse(location).isAbsolute() ? location : new URL(new URL(url), location).toString();
			}
			return url;
		} catch (Exception e) {
			return null;
		}
	}
}
