/*
 * Carries one row of the post table between code and database. getContentValues turns the six
 * stored fields into an insert row, and parse reads them back from a cursor and marks the bean as
 * loaded from the store. mNext and mFromDB are not columns, so they never reach the database.
 */
package com.sytadex.go.gostaticsdk.beans;

import android.content.ContentValues;
import android.database.Cursor;

import com.sytadex.go.gostaticsdk.database.DatabaseHelper;

/**
 * One statistics record. Records of one upload are chained through mNext.
 */
public class PostBean {
    public String mId;
    public int mLogId;
    public int mFunId;
    public String mData;
    public long mTime;
    public boolean mIsOld;
    public PostBean mNext;
    private boolean mFromDB;

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.KEY_ID, mId);
        values.put(DatabaseHelper.KEY_LOG_ID, mLogId);
        values.put(DatabaseHelper.KEY_FUN_ID, mFunId);
        values.put(DatabaseHelper.KEY_DATA, mData);
        values.put(DatabaseHelper.KEY_TIME, mTime);
        // ContentValues takes the boolean here, and SQLite keeps it as 1 or 0 in the INTEGER
        // column; parse turns it back into a boolean with != 0.
        values.put(DatabaseHelper.KEY_IS_OLD, mIsOld);
        return values;
    }

    public void setFromDB(boolean fromDB) {
        mFromDB = fromDB;
    }

    public void parse(Cursor cursor) {
        mId = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_ID));
        mLogId = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_LOG_ID));
        mFunId = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_FUN_ID));
        mData = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_DATA));
        mTime = cursor.getLong(cursor.getColumnIndex(DatabaseHelper.KEY_TIME));
        mIsOld = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_IS_OLD)) != 0;
        mFromDB = true;
    }
}
