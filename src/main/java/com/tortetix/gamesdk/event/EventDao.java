/*
 * Stores event records as plain strings in the one-column gogame_event table, reached through the
 * shared EventDbHelper. Each method gets the writable database and does its work inside a
 * transaction. It then marks the transaction successful, ends it and closes the database, so each
 * call stands alone and no call order is needed.
 */
package com.tortetix.gamesdk.event;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

class EventDao {
    private EventDbHelper dbHelper;

    EventDao(Context context) {
         dbHelper = EventDbHelper.getInstance(context);
    }

    /**
     * Returns the text of every stored record in the order the query yields them. An empty table
     * gives an empty list.
     */
    List<String> loadEvents() {
        List<String> result = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery("SELECT event_data FROM gogame_event",null);
        if(cursor != null) {
            while (cursor.moveToNext()) {
                String event = cursor.getString(cursor.getColumnIndex("event_data"));
                result.add(event);
            }
            cursor.close();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return result;
    }

    void saveEvent(String data) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        db.execSQL("INSERT INTO gogame_event VALUES(?)",new Object[]{data});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Deletes by exact text match. Since event_data is the primary key, each string removes at
     * most one row, and a string no longer stored simply deletes nothing.
     */
    void deleteEvents(List<String> datas) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        for (String data : datas) {
            String whereClause = "event_data=?";
            String[] whereArgs = new String[]{data};
            db.delete("gogame_event", whereClause, whereArgs);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * A null where clause matches every row, so this empties the table.
     */
    void clearEvents() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        db.delete("gogame_event",null,null);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
}
