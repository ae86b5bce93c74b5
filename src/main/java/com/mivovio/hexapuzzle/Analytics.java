package com.mivovio.hexapuzzle;

import android.content.Context;

import com.sytadex.go.gostaticsdk.StatisticsManager;

/**
 * The game's own events (log id 102), recorded through the statistics SDK; the upload runs off the calling thread.
 */
public class Analytics {

    public static void upload(Context context, String value, String operation, String entrance, String position) {
        StatisticsManager.getInstance(context).uploadStaticDataForOptions(102, 234,
                operation + "||" + value + "||" + entrance + "||" + position, null);
    }
}
