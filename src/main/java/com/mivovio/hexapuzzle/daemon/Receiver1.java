/*
 * A broadcast receiver that passes every intent it receives, together with itself, to the
 * DaemonManager singleton, and does nothing else.
 */
package com.mivovio.hexapuzzle.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.commerce.daemon.DaemonManager;

public class Receiver1 extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		DaemonManager.getInstance().handleReceiverIntent(this, intent);
	}
}
