/*
 * Counts started activities to tell when the app enters the foreground or leaves it entirely, and
 * calls overridable hooks at each of these points. On each foreground entry it also tries to send
 * a statistics report, capped at five successful reports per day. The day, the daily count and the
 * last report time are kept in the default SharedPreferences of GameSdkApi.sContext. isUp marks a
 * report in flight and is cleared by either callback.
 */
package com.tortetix.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tortetix.net.ResponseCallback;
import com.tortetix.net.response.HttpResponse;
import com.tortetix.gamesdk.account.openid.IdGenerator;
import com.tortetix.gamesdk.executor.GameServerApi;

import java.util.Calendar;

public class GameActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

	/**
	 * 是否正在上报
	 */
	private boolean isUp = false;
	/**
	 * Started minus stopped activities; 0 means no activity is visible.
	 */
	private int mCount;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		mCount++;
		// Only the change from 0 to 1 counts as entering the foreground; switching between
		// activities keeps the count above zero.
		if (mCount == 1) {
			// 统计信息
			upStatic();

			appRunningForeground();
		}
	}

	protected void appRunningForeground() {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		mCount--;
		if (mCount == 0) {
			appRunningBackground();
		}
	}
	
	protected void appRunningBackground() {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	private static final String GOGAME_UP_COUNTS = "GOGAME_UP_COUNTS";
	private static final String GOGAME_UP_DAY = "GOGAME_UP_DAY";
	private static final String GOGAME_UP_TIME = "GOGAME_UP_TIME";

	/**
	 * 初始化当日上报次数
	 */
	private int initUpCount() {
		// The daily count is keyed by year and day of year.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GameSdkApi.sContext);
		Calendar c = Calendar.getInstance();
		// Day of year stays below 1000, so day 45 of year Y gives the key Y*1000+45, and keys from
		// different years never collide.
		int day = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);

		int upDay = sp.getInt(GOGAME_UP_DAY, -1);
		// The -1 default makes the first run count as a new day too, so the count starts at 0.
		if (upDay != day) {
			sp.edit().putInt(GOGAME_UP_DAY, day).apply();
			sp.edit().putInt(GOGAME_UP_COUNTS, 0).apply();
		}
		return sp.getInt(GOGAME_UP_COUNTS, 0);
	}

	private void upStatic() {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GameSdkApi.sContext);

		// 上个上报时间
		long upTime = sp.getLong(GOGAME_UP_TIME, 0);
		// 正在上报且距上次上报已超过5分钟时跳过
		if (isUp && upTime + 5 * 60 * 1000 < System.currentTimeMillis()) {
			return;
		}

		// 每日最多上报5次
		if (initUpCount() >= 5) {
			return;
		}

		// 业务逻辑 上报统计
		isUp = true;

		final String id = IdGenerator.generateId();
		GameServerApi.reportStatistics(id, new ResponseCallback() {

			@Override
			public void onComplete(HttpResponse response) {
				isUp = false;
				if (response.isSuccessful()) {
					// Re-read when the request completes rather than reusing the count read before
					// it.
					int count = sp.getInt(GOGAME_UP_COUNTS, 0) + 1;
					sp.edit().putInt(GOGAME_UP_COUNTS, count).apply();

					if (!TextUtils.isEmpty(id)) {
						sp.edit().putLong(GOGAME_UP_TIME, System.currentTimeMillis()).apply();
					}
				}
			}

			@Override
			public void onError(Exception e) {
				isUp = false;
			}
		});

	}
}
