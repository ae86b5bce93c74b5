package com.jb.ga0.commerce.util.retrofit.Interceptor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a request now and, when it fails, again each time the network comes back, up to its retry count.
 */
public class RetryAfterNetOkCtrl extends BroadcastReceiver {

    private static RetryAfterNetOkCtrl sInstance;

    private final Context mContext;
    private final Map<String, Runnable> mTasks = new HashMap<>();
    private final Map<String, Integer> mRetriesLeft = new HashMap<>();
    private final Map<String, Boolean> mFailed = new HashMap<>();

    private RetryAfterNetOkCtrl(Context context) {
        mContext = context.getApplicationContext();
        mContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized RetryAfterNetOkCtrl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RetryAfterNetOkCtrl(context);
        }
        return sInstance;
    }

    public void call(String requestKey, int maxRetryCount, Runnable task) {
        synchronized (this) {
            mTasks.put(requestKey, task);
            mRetriesLeft.put(requestKey, maxRetryCount);
            mFailed.remove(requestKey);
        }
        task.run();
    }

    /**
     * A success ends the request's retries; a failure waits for the network. A request without a key is not one of
     * these.
     */
    public synchronized void recordResult(String requestKey, boolean success) {
        if (requestKey == null || !mTasks.containsKey(requestKey)) {
            return;
        }
        if (success) {
            mTasks.remove(requestKey);
            mRetriesLeft.remove(requestKey);
            mFailed.remove(requestKey);
        } else {
            mFailed.put(requestKey, true);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return;
        }
        Map<String, Runnable> due = new HashMap<>();
        synchronized (this) {
            for (String key : mFailed.keySet()) {
                int left = mRetriesLeft.get(key);
                if (left > 0) {
                    mRetriesLeft.put(key, left - 1);
                    due.put(key, mTasks.get(key));
                }
            }
            mFailed.clear();
        }
        for (Runnable task : due.values()) {
            task.run();
        }
    }
}
