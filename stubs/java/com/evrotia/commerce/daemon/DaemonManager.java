/*
 * Stands in for the maker's process daemon SDK com.evrotia.commerce.daemon (not served by any registry): a small
 * working replacement that starts the two configured services and restarts them from their intents.
 */
package com.evrotia.commerce.daemon;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Keeps the two configured services running: start() starts both, and a service started by anything but the daemon
 * itself (the system restarting it, a receiver) starts its peer again.
 */
public class DaemonManager {

    private static final String TAG = "DaemonManager";
    private static final String EXTRA_FROM_DAEMON = "from_daemon";
    private static final DaemonManager sInstance = new DaemonManager();

    private DaemonConfig mConfig;
    private Context mContext;

    public static DaemonManager getInstance() {
        return sInstance;
    }

    public void prepare() {
        Log.i(TAG, "prepare");
    }

    public void setConfig(DaemonConfig config) {
        mConfig = config;
    }

    public void start(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        startService(mConfig.mProcess1);
        startService(mConfig.mProcess2);
    }

    public void handleServiceIntent(Service service, Intent intent) {
        if (intent != null && intent.getBooleanExtra(EXTRA_FROM_DAEMON, false)) {
            return;
        }
        if (mContext == null) {
            mContext = service.getApplicationContext();
        }
        boolean first = service.getClass().getName().equals(mConfig.mProcess1.serviceName);
        Log.i(TAG, service.getClass().getSimpleName() + " started, starting its peer");
        startService(first ? mConfig.mProcess2 : mConfig.mProcess1);
    }

    public void handleReceiverIntent(BroadcastReceiver receiver, Intent intent) {
        if (mConfig == null || mContext == null) {
            return;
        }
        boolean first = receiver.getClass().getName().equals(mConfig.mProcess1.receiverName);
        Log.i(TAG, receiver.getClass().getSimpleName() + " woke, starting its service");
        startService(first ? mConfig.mProcess1 : mConfig.mProcess2);
    }

    private void startService(DaemonConfig.ProcessConfig process) {
        try {
            mContext.startService(new Intent().setComponent(new ComponentName(mContext, process.serviceName))
                    .putExtra(EXTRA_FROM_DAEMON, true));
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot start " + process.serviceName, e);
        }
    }
}
