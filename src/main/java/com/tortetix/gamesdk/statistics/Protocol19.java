/*
 * Schedules a one-shot alarm that broadcasts to AlarmStatisticReceiver with a statistic type
 * extra, timed eight hours after the last recorded upload, and builds and sends the basic info
 * upload. getInstance keeps one shared instance bound to the application context.
 * setupScheduleStatistics must run first, because it fills the alarm manager and pending intent
 * that setSettingStatisticNextAlarm reuses. The last upload time lives in a private preferences
 * file named Protocol19.
 */
package com.tortetix.gamesdk.statistics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sytadex.go.gostaticsdk.StatisticsManager;
import com.tortetix.gamesdk.DebugLog;
import com.tortetix.gamesdk.common.app.AppInfo;
import com.tortetix.gamesdk.util.Preferences;
import com.tortetix.gamesdk.util.ResourceHelper;

/**
 * 定时发送定时统计数据给服务器的类
 *
 */
public class Protocol19
{
	/**
	 * 定时获取设置数据，
	 */
	private static final int REQUEST_CODE_STATIC_SETTINGS_SCHEDULE_STATISTICS = 0;

	private static final String KEY_STATIC_SETTINGS_STATISTIC_LASTUPLOAD_TIME = "last_protocol19_upload_time";

	static final String STATISTIC_ACTION = "com.gogame.STATISTIC";
	static final String KEY_STATISTIC_TYPE = "key_statistic_type";

	static final int TYPE_STATIC_SETTINGS_STATISTIC = 9999;

	private static Protocol19 sProtocol19 = null;

	private Context mContext = null;
	AlarmManager mAlarmMgr;
	//定时唤醒广播
	Intent mStaticSettingsIntent;
	PendingIntent mPendStaticSettingsIntent;

	/**
	 * 默认值“－1”
	 */
	private String DEFAULT_VALUE = "-1";
	//静态数据日志上传间隔：8小时
	long STATIC_SETTINGS_UPLOAD_PERIOD = 1000 * 60 * 60 * 8;

	public Protocol19(Context context)
	{
		mContext = context.getApplicationContext();
	}

	public synchronized static Protocol19 getInstance(Context context)
	{
		if (sProtocol19 == null)
		{
			sProtocol19 = new Protocol19(context);
		}
		return sProtocol19;
	}
	
	public void setupScheduleStatistics() {
		DebugLog.log("Protocol19", "init");
		initStatistic();
		setupStaticSettingsScheduleStatistics();
	}
	
	private void initStatistic() {
		mAlarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}
	
	private void setupStaticSettingsScheduleStatistics() {
		//setting日志
		mStaticSettingsIntent = new Intent(STATISTIC_ACTION);
		mStaticSettingsIntent.setClass(mContext.getApplicationContext(), AlarmStatisticReceiver.class);
		mStaticSettingsIntent.putExtra(KEY_STATISTIC_TYPE, TYPE_STATIC_SETTINGS_STATISTIC);
		// FLAG_UPDATE_CURRENT with a fixed request code means that repeated setup refreshes the
		// same pending intent instead of creating another one.
		mPendStaticSettingsIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE_STATIC_SETTINGS_SCHEDULE_STATISTICS, mStaticSettingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		setUploadSettingsTask(mAlarmMgr, mPendStaticSettingsIntent);

	}

	private void setUploadSettingsTask(AlarmManager alarmMgr, PendingIntent pendIntent) {
		long lastUploadTime  = getLastUploadTime();
		long period = STATIC_SETTINGS_UPLOAD_PERIOD;
		long newStartTime = System.currentTimeMillis();

		// The alarm fires now when the period has already passed, otherwise at last upload plus
		// the period; e.g. a last upload at 10:00 with now at 12:00 gives 18:00, and a stored 0
		// (never uploaded) fires at once.
		if(lastUploadTime + period > newStartTime) {
			newStartTime = lastUploadTime + period;
		}
		// RTC does not wake a sleeping device, and set replaces any pending alarm for the same
		// intent, so only one is queued.
		alarmMgr.set(AlarmManager.RTC, newStartTime, pendIntent);
	}

	/**
	 * 设置定时器，下次再启动
	 */
	public void setSettingStatisticNextAlarm() {
		setUploadSettingsTask(mAlarmMgr, mPendStaticSettingsIntent);
	}

	public void uploadBasicInfoStaticData() {
		String uploadData19 = new StringBuffer()
			.append(AppInfo.getBasicInfo(mContext))
			.append("||")
			.append( DEFAULT_VALUE)
			.append("||")
			.append(DEFAULT_VALUE)
			.toString();
		// The flag is cleared before the upload call, so isNew is true only on the first call
		// ever, even if that upload fails; any exception from the upload is swallowed.
		boolean isNew = Preferences.getInstance(mContext).getBoolean("isNew", true);
		if (isNew) {
			Preferences.getInstance(mContext).putBoolean("isNew", false);
		}
		DebugLog.log("Protocol19", "uploadData19:" + uploadData19 + ", isNew = " + isNew);
		try {
			StatisticsManager.getInstance(mContext).upLoadBasicInfoStaticData(
				ResourceHelper.getInstance(mContext).getString("gomo_product_id"),
				AppInfo.getChannel(mContext),
                false,
                false,
                "-1",
                isNew,
				AppInfo.getBuyChannel(mContext),
				AppInfo.getBuyChannelType(mContext),
				uploadData19
			);
		} catch (Exception e) {	}
	}


	private Long getLastUploadTime() {
		SharedPreferences preference = mContext.getSharedPreferences("Protocol19", Context.MODE_PRIVATE);
		return preference.getLong(KEY_STATIC_SETTINGS_STATISTIC_LASTUPLOAD_TIME, 0);
	}

	void setLastUploadTime(long time) {
		SharedPreferences preference = mContext.getSharedPreferences("Protocol19", Context.MODE_PRIVATE);
		preference.edit().putLong(KEY_STATIC_SETTINGS_STATISTIC_LASTUPLOAD_TIME, time).apply();
	}

}
