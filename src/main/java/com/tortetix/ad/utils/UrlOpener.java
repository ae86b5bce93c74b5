package com.tortetix.ad.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlOpener {

	/**
	 * Opens the link in the app that handles it (a market link in the store), in a new task when asked; with
	 * browserOnly, in a browser.
	 */
	public static boolean open(Context context, String url, boolean newTask, boolean browserOnly) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (browserOnly) {
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
			}
			if (newTask) {
				// A new task is needed when the context is not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			AdLog.w("UrlOpener:open " + url, e);
			return false;
		}
	}
}
