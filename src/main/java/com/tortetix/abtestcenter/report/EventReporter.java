package com.tortetix.abtestcenter.report;

import android.content.Context;

import com.sytadex.go.gostaticsdk.StatisticsManager;

/**
 * Reports an error of the A/B client as a statistics record.
 */
public class EventReporter {

    /**
     * The three parts are sent as one string separated by "||".
     */
    public static void reportError(Context context, String packName, String customerKey, String errorJson) {
        StatisticsManager.getInstance(context).uploadStaticDataForOptions(104, 534,
                packName + "||" + customerKey + "||" + errorJson, null);
    }
}
