/*
 * Opens the gogame_event.db database at schema version 1. The first time the file is made, it
 * creates the single table that EventDao reads and writes.
 */
package com.tortetix.gamesdk.event;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortetix.gamesdk.DebugLog;

class EventDbHelper extends SQLiteOpenHelper {
    private static EventDbHelper instance;

    /**
     * Lazily builds one shared helper. The second null check inside the lock stops two threads
     * that both saw null from each building a helper.
     */
    static EventDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (EventDbHelper.class) {
                if(instance == null) {
                    instance = new EventDbHelper(context);
                }
            }
        }
        return instance;
    }

    private EventDbHelper(Context context) {
        super(context, "gogame_event.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // event_data is the primary key, so identical record strings cannot both be stored,
            // and deleting by text targets a single row.
            String sqlCrest = "CREATE TABLE IF NOT EXISTS gogame_event(event_data VARCHAR(4000) PRIMARY KEY NOT NULL)";
            db.execSQL(sqlCrest);
            DebugLog.d("goGameEvent","EVENT DB CREST SUCCESS");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // A failed create is only logged. The transaction then ends without being marked
            // successful, so the statement is rolled back.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Version 1 is the only schema, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
