package com.tortetix.gamesdk.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On Protocol19's alarm: uploads the basic information, keeps the time and sets the next alarm.
 */
public class AlarmStatisticReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents of any other statistic type are ignored.
		if (intent.getIntExtra(Protocol19.KEY_STATISTIC_TYPE, 0) == Protocol19.TYPE_STATIC_SETTINGS_STATISTIC) {
			Protocol19 protocol19 = Protocol19.getInstance(context);
			protocol19.uploadBasicInfoStaticData();
			protocol19.setLastUploadTime(System.currentTimeMillis());
			// Each alarm sets the next one, so the upload keeps repeating.
			protocol19.setSettingStatisticNextAlarm();
		}
	}
}
