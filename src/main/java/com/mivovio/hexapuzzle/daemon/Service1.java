/*
 * A background service that hands its start intents to DaemonManager and, while it is alive,
 * listens for the screen turning on. On each screen-on it may post a local notification. A sign-in
 * reminder can appear on days 2, 4 and 6 after install, from 18:00 on, while
 * UnityHelper.HasAttendanced() is false. A come-back reminder appears once the player has been
 * away four or more days. Both paths record flags in the default shared preferences so each
 * reminder is posted once, and they log an analytics event when one is shown.
 */
package com.mivovio.hexapuzzle.daemon;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.tortetix.log.Logger;
import com.jb.ga0.commerce.util.LogUtils;
import com.evrotia.commerce.daemon.DaemonManager;
import com.mivovio.hexapuzzle.Analytics;
import com.mivovio.hexapuzzle.ChargeLockerParams;
import com.mivovio.hexapuzzle.HexaPuzzleApp;
import com.mivovio.hexapuzzle.UnityHelper;
import com.mivovio.hexapuzzle.notification.NotificationHelper;

import java.util.Calendar;

public class Service1 extends Service {
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.i("matt","Service1::onCreate-->");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		// ACTION_SCREEN_ON is delivered only to receivers registered in code, so it is registered
		// here and unregistered in onDestroy.
		registerReceiver(screenReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		LogUtils.i("matt","Service1::onStartCommand-->");
		DaemonManager.getInstance().handleServiceIntent(this,intent);
		// START_STICKY asks the system to recreate the service after it is killed. The intent may
		// then be null, and it is passed on unchanged.
		return START_STICKY;
	}

	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				Logger.debug("vivi", "SCREEN_ON");
				// The sign-in check runs only while HasAttendanced() is false, but the come-back
				// check runs on every screen-on.
				if (!UnityHelper.HasAttendanced()) {
					showSignInReward();
				}
				showCallBackReward();
			}
		}

		private void showSignInReward() {
			Context mContext = HexaPuzzleApp.getAppContext();
			if (mContext == null) return;
			ChargeLockerParams mChargeLockerParams =
					new ChargeLockerParams(mContext);
			SharedPreferences mSharedPreferences =
					PreferenceManager.getDefaultSharedPreferences(mContext);
			int cDays = HexaPuzzleApp.getDaysSinceInstall(mChargeLockerParams.getInstalledTime());
			Logger.debug("vivi", "cDays = " + cDays);
			// Only these three day counts map to slots 0, 1 and 2, so the switch below never falls
			// to its default.
			if (cDays == 2 || cDays == 4 || cDays == 6) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				int hours = cal.get(Calendar.HOUR_OF_DAY);
				Logger.debug("vivi", "hours = " + hours);
				// Hours 18 or later in the device's local time zone, which means from 18:00 to
				// midnight.
				if (hours >= 18) {
					boolean hasPresent = mSharedPreferences.
							getBoolean("DAILY_REWARD_PRE_" + cDays, false);
					if (! hasPresent) {
						int idx = -1;
						switch(cDays) {
							case 2:
								idx = 0;
								break;
							case 4:
								idx = 1;
								break;
							case 6:
								idx = 2;
								break;
							default:
								break;
						}
						// Type 1 marks a sign-in notification. Together with idx it fixes the
						// notification id in NotificationHelper.
						NotificationHelper.showNotification(mContext
								, NotificationHelper.signInTitles[idx]
								, NotificationHelper.signInMessages[idx]
								, 1, idx);
						mSharedPreferences.edit().putBoolean("DAILY_REWARD_PRE_" + cDays, true).apply();
						// The logged value is 1-based, so day 2 logs 1.
						Analytics.upload(getApplicationContext(),"","hp_signinpush_show", "" + (idx + 1), "");
					}
				}
			}
		}

		private void showCallBackReward() {
			Context mContext = HexaPuzzleApp.getAppContext();
			if (mContext == null) return;
			SharedPreferences mSharedPreferences =
					PreferenceManager.getDefaultSharedPreferences(mContext);
			// The value is 0 when no leave time has been stored, and the check is then skipped.
			long left_time = mSharedPreferences.getLong("LEFT_TIME", 0);
			Logger.debug("vivi", "left_time = " + left_time);
			if (left_time > 0) {
				// The gap in calendar days between the leave day and today, also across a year end.
				int left = HexaPuzzleApp.getDaysSinceInstall(left_time) - 1;
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(left_time);
				// Day 40 of year Y gives Y*1000+40. Since the day of year never exceeds 366, each
				// date gives a distinct value.
				int left_day = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
				Logger.debug("vivi", "left = " + left);
				if (left >= 4) {
					int idx = -1;
					// A gap of 4 to 6 days gives index 0, 7 to 9 gives 1, and 10 or more gives 2.
					// For example, leaving on 28 Dec and a screen-on on 5 Jan gives a gap of 8 and index 1.
					if (left >= 4 && left < 7) {
						idx = 0;
					} else if (left >= 7 && left < 10) {
						idx = 1;
					} else if (left >= 10) {
						idx = 2;
					}
					// Because left is at least 4 here, one of the branches above has always set
					// idx.
					if (idx != -1) {
						// The flag key combines the leave date (year and day of year) and the index,
						// so each stage is pushed at most once per recorded leave day.
						boolean hasPresent = mSharedPreferences.
								getBoolean("CALL_BACK_PRE_" + left_day + "_" + idx, false);
						if (! hasPresent) {
							NotificationHelper.showNotification(mContext
									, NotificationHelper.callBackTitles[idx]
									, NotificationHelper.callBackMessages[idx]
									, 2, idx);
							mSharedPreferences.edit().putBoolean("CALL_BACK_PRE_" + left_day + "_" + idx, true).apply();
							// Logged with type 2 and the same 1-based value as the sign-in event.
							Analytics.upload(getApplicationContext(),"","hp_callpush_show", "" + (idx + 1), "");
						}
					}
				}
			}
		}
	};

}
