package com.jb.ga0.commerce.util.retrofit.Interceptor;

import android.content.SharedPreferences;

import com.jb.ga0.commerce.util.CustomAlarm;

import java.util.HashMap;
import java.util.Map;

/**
 * Repeats a request every interval through an alarm. The time of each request's last success is kept in its
 * preferences, so after a restart the first repeat waits until an interval has passed since that success.
 */
public class RepeatRequestCtrl {

    private static final String KEY_LAST_SUCCESS = "repeat_request_last_success_";

    private static RepeatRequestCtrl sInstance;

    private final Map<String, SharedPreferences> mPreferences = new HashMap<>();

    public static synchronized RepeatRequestCtrl getInstance() {
        if (sInstance == null) {
            sInstance = new RepeatRequestCtrl();
        }
        return sInstance;
    }

    public void callRepeat(SharedPreferences sp, CustomAlarm alarm, int alarmId, long delay, long interval,
                           String requestKey, final Runnable task) {
        synchronized (mPreferences) {
            mPreferences.put(requestKey, sp);
        }
        long sinceSuccess = System.currentTimeMillis() - sp.getLong(KEY_LAST_SUCCESS + requestKey, 0);
        if (sinceSuccess >= 0 && sinceSuccess < interval) {
            delay = Math.max(delay, interval - sinceSuccess);
        }
        alarm.alarmRepeat(alarmId, delay, interval, true, new CustomAlarm.OnAlarmListener() {
            @Override
            public void onAlarm(int alarmId) {
                task.run();
            }
        });
    }

    /**
     * A request without a key is no repeated one, and is not recorded.
     */
    public void recordSuccess(String requestKey) {
        SharedPreferences sp;
        synchronized (mPreferences) {
            sp = mPreferences.get(requestKey);
        }
        if (sp != null) {
            sp.edit().putLong(KEY_LAST_SUCCESS + requestKey, System.currentTimeMillis()).apply();
        }
    }
}
