/*
 * Holds an immutable copy of one row of the control table. The constructor takes all eight
 * columns, and getContentValues writes each field back under DatabaseHelper's name for that
 * column.
 */
package com.sytadex.go.gostaticsdk.beans;

import android.content.ContentValues;

import com.sytadex.go.gostaticsdk.database.DatabaseHelper;

/**
 * The server's upload switch for one function id.
 */
public class CtrlBean {
    private final long mId;
    private final long mFunId;
    private final String mData1;
    private final String mData2;
    private final int mType;
    private final long mTime;
    private final int mState;
    private final int mFlag;

    public CtrlBean(long id, long funId, String data1, String data2, int type, long time, int state, int flag) {
        mId = id;
        mFunId = funId;
        mData1 = data1;
        mData2 = data2;
        mType = type;
        mTime = time;
        mState = state;
        mFlag = flag;
    }

    /**
     * The function id is stored as a long, and this narrowing cast keeps only its low 32 bits, so
     * an id above Integer.MAX_VALUE comes back changed.
     */
    public int getFunID() {
        return (int) mFunId;
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.KEY_CTRL_ID, mId);
        values.put(DatabaseHelper.KEY_CTRL_FUN_ID, mFunId);
        values.put(DatabaseHelper.KEY_CTRL_DATA1, mData1);
        values.put(DatabaseHelper.KEY_CTRL_DATA2, mData2);
        values.put(DatabaseHelper.KEY_CTRL_TYPE, mType);
        values.put(DatabaseHelper.KEY_CTRL_TIME, mTime);
        values.put(DatabaseHelper.KEY_CTRL_STATE, mState);
        values.put(DatabaseHelper.KEY_CTRL_FLAG, mFlag);
        return values;
    }
}
