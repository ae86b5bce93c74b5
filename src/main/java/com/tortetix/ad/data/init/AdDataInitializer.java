package com.tortetix.ad.data.init;

import android.content.Context;

import com.tortetix.ad.data.db.dao.ShownAdDao;

public class AdDataInitializer {

	/**
	 * Opens the SDK's store, so the first load does not wait for it.
	 */
	public static void init(Context context) {
		// Only the side effect matters here; the returned database is not used.
		ShownAdDao.getInstance(context).getWritableDatabase();
	}
}
