/*
 * Maps one row of the activity table to and from ContentValues. getContentValues builds an insert
 * row and parse fills the fields back from a cursor row, both through DatabaseHelper's column
 * names.
 */
package com.sytadex.go.gostaticsdk.beans;

import android.content.ContentValues;
import android.database.Cursor;

import com.sytadex.go.gostaticsdk.database.DatabaseHelper;

/**
 * One activity record, tagged by its time.
 */
public class ActivityBean {
    public long mTime;
    public String mData;

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.KEY_ACTIVITY_TIME, mTime);
        values.put(DatabaseHelper.KEY_ACTIVITY_DATA, mData);
        return values;
    }

    /**
     * The cursor must already sit on a row that has both columns; this method reads that row and
     * does not move the cursor.
     */
    public void parse(Cursor cursor) {
        mTime = cursor.getLong(cursor.getColumnIndex(DatabaseHelper.KEY_ACTIVITY_TIME));
        mData = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_ACTIVITY_DATA));
    }
}
