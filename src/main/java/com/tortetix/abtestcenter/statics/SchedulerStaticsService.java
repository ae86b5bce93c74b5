package com.tortetix.abtestcenter.statics;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

/**
 * Sends the retention report of one switch ("sid" extra) with the ids stored for it; StaticsReporter stops the
 * service once the report is stored.
 */
public class SchedulerStaticsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart with no intent, or an intent without "sid", sends nothing.
        if (intent != null && intent.hasExtra("sid")) {
            int sid = intent.getIntExtra("sid", 0);
            SharedPreferences preferences = SwitchConfig.getPreferences(this);
            StaticsReporter.uploadOperation(this, String.valueOf(SwitchConfig.getCid(preferences, sid)),
                    StaticsReporter.OperationCode.RETENTION, String.valueOf(sid),
                    String.valueOf(SwitchConfig.getAbtestId(preferences, sid)),
                    String.valueOf(SwitchConfig.getFilterId(preferences, sid)), "", "");
        }
        // If the process is killed, the service is not restarted, so the report is not retried
        // here.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
