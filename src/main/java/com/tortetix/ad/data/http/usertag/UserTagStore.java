package com.tortetix.ad.data.http.usertag;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user tags the ad servers gave this user.
 */
public class UserTagStore {

	private static UserTagStore sInstance;

	private final SharedPreferences mPreferences;

	private UserTagStore(Context context) {
		// The application context keeps this process-wide instance from holding on to an activity.
		mPreferences = context.getApplicationContext().getSharedPreferences("adsdk_user_tags", Context.MODE_PRIVATE);
	}

	public static synchronized UserTagStore getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UserTagStore(context);
		}
		return sInstance;
	}

	/** Whether the server counts the user's days since install (else the SDK does). */
	public boolean isServerCal() {
		// False until something writes "server_cal" as true, so by default the SDK counts the days
		// itself.
		return mPreferences.getBoolean("server_cal", false);
	}
}
