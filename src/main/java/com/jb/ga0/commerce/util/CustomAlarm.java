package com.jb.ga0.commerce.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Repeating AlarmManager alarms of one module: each alarm id gets a broadcast, and the listener given for the id is
 * told when it fires.
 */
public class CustomAlarm extends BroadcastReceiver {

    public interface OnAlarmListener {
        void onAlarm(int alarmId);
    }

    private static final String EXTRA_ID = "alarm_id";

    private final Context mContext;
    private final String mAction;
    private final SparseArray<OnAlarmListener> mListeners = new SparseArray<>();

    public CustomAlarm(Context context, String module) {
        mContext = context.getApplicationContext();
        mAction = mContext.getPackageName() + ".CustomAlarm." + module;
        mContext.registerReceiver(this, new IntentFilter(mAction));
    }

    /**
     * Fires the alarm first after delay ms, then every interval ms; a wake-up alarm also wakes the device.
     */
    public void alarmRepeat(int alarmId, long delay, long interval, boolean wakeUp, OnAlarmListener listener) {
        mListeners.put(alarmId, listener);
        Intent intent = new Intent(mAction).setPackage(mContext.getPackageName()).putExtra(EXTRA_ID, alarmId);
        PendingIntent operation = PendingIntent.getBroadcast(mContext, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(wakeUp ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + delay, interval, operation);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int alarmId = intent.getIntExtra(EXTRA_ID, -1);
        OnAlarmListener listener = mListeners.get(alarmId);
        if (listener != null) {
            listener.onAlarm(alarmId);
        }
    }
}
