/*
 * Defines the SDK's SQLite file and its three tables at schema version 1. The KEY_ constants are
 * the column names the bean classes use to build and read rows. SQLiteOpenHelper opens the file on
 * first use and calls onCreate once, when the file does not exist yet.
 */
package com.sytadex.go.gostaticsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The statistics SDK's own SQLite store: records to post, activity records and upload switches.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String TABLE_POST_DATA = "post_data";
	public static final String TABLE_ACTIVITY = "activity_data";
	public static final String TABLE_CTRL_INFO = "ctrl_info";

	/**
	 * Columns of the post table. id is its text primary key, so SQLite refuses a second insert
	 * with the same id.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_LOG_ID = "logid";
	public static final String KEY_FUN_ID = "funid";
	public static final String KEY_DATA = "data";
	public static final String KEY_TIME = "time";
	public static final String KEY_IS_OLD = "isold";

	/**
	 * The activity and control tables reuse column names such as time and data. They live in
	 * separate tables, so the names do not clash.
	 */
	public static final String KEY_ACTIVITY_TIME = "time";
	public static final String KEY_ACTIVITY_DATA = "data";

	public static final String KEY_CTRL_ID = "ctrl_id";
	public static final String KEY_CTRL_FUN_ID = "funid";
	public static final String KEY_CTRL_DATA1 = "data1";
	public static final String KEY_CTRL_DATA2 = "data2";
	public static final String KEY_CTRL_TYPE = "type";
	public static final String KEY_CTRL_TIME = "time";
	public static final String KEY_CTRL_STATE = "state";
	public static final String KEY_CTRL_FLAG = "flag";

	public DatabaseHelper(Context context) {
		super(context, "gostatistics.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// isold defaults to 0, so a row inserted without it reads back as false in PostBean.parse.
		db.execSQL("CREATE TABLE " + TABLE_POST_DATA + " (" + KEY_ID + " TEXT PRIMARY KEY, " + KEY_LOG_ID + " INTEGER, "
				+ KEY_FUN_ID + " INTEGER, " + KEY_DATA + " TEXT, " + KEY_TIME + " INTEGER, " + KEY_IS_OLD
				+ " INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE " + TABLE_ACTIVITY + " (" + KEY_ACTIVITY_TIME + " INTEGER, " + KEY_ACTIVITY_DATA + " TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_CTRL_INFO + " (" + KEY_CTRL_ID + " INTEGER, " + KEY_CTRL_FUN_ID + " INTEGER, "
				+ KEY_CTRL_DATA1 + " TEXT, " + KEY_CTRL_DATA2 + " TEXT, " + KEY_CTRL_TYPE + " INTEGER, " + KEY_CTRL_TIME
				+ " INTEGER, " + KEY_CTRL_STATE + " INTEGER, " + KEY_CTRL_FLAG + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
