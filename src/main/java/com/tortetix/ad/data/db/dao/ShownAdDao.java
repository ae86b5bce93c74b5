/*
 * Stores, in a one-table SQLite database, the key of each ad that has been shown, together with
 * the time it was last saved. A single shared instance opens the database on first use.
 * saveShownAd adds a key or refreshes its time, and getShownAdKeys reads every stored key back in
 * no set order.
 */
package com.tortetix.ad.data.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The keys of the house and S2S ads already shown, so that they can be left out.
 */
public class ShownAdDao extends SQLiteOpenHelper {

	private static ShownAdDao sInstance;

	private ShownAdDao(Context context) {
		// Schema version 1, with an onUpgrade that does nothing, so the table stays as onCreate
		// made it.
		super(context.getApplicationContext(), "adsdk.db", null, 1);
	}

	public static synchronized ShownAdDao getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ShownAdDao(context);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ad_key is the primary key, so each ad has at most one row.
		db.execSQL("CREATE TABLE shown_ad (ad_key TEXT PRIMARY KEY, shown_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<String> getShownAdKeys() {
		List<String> keys = new ArrayList<>();
		Cursor cursor = getReadableDatabase().query("shown_ad", new String[] {"ad_key"}, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				keys.add(cursor.getString(0));
			}
		} finally {
			// Closed in finally so the cursor is released even when reading fails.
			cursor.close();
		}
		return keys;
	}

	public void saveShownAd(String adKey) {
		ContentValues values = new ContentValues();
		values.put("ad_key", adKey);
		values.put("shown_time", System.currentTimeMillis());
		// CONFLICT_REPLACE overwrites the row of a key that is already saved, so showing an ad
		// twice only moves its shown_time forward.
		getWritableDatabase().insertWithOnConflict("shown_ad", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
