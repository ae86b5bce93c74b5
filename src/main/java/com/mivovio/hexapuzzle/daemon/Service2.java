package com.mivovio.hexapuzzle.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evrotia.commerce.daemon.DaemonManager;

/**
 * The second process's service: it only keeps the daemon pair alive.
 */
public class Service2 extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		DaemonManager.getInstance().handleServiceIntent(this, intent);
		return START_STICKY;
	}
}
