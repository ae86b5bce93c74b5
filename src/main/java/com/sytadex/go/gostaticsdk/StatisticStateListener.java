package com.sytadex.go.gostaticsdk;

import android.content.ContentValues;

/**
 * Told when a statistics record or an upload switch is stored.
 */
public interface StatisticStateListener {
    void onStatisticDataInsertToDB(String id, int logId, int funId, String data);

    void onCtrlInfoInsertToDB(int funId, ContentValues values);
}
