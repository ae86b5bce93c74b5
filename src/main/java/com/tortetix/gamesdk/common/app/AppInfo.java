package com.tortetix.gamesdk.common.app;

import android.content.Context;

import com.evrotia.commerce.buychannel.BuyChannelApi;
import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.common.device.DeviceInfo;
import com.tortetix.gamesdk.util.ResourceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the SDK tells its servers about the app and the user.
 */
public class AppInfo {

	/**
	 * The client id, the app secret and the Base64 RSA key of the billing signatures, in that order.
	 */
	public static String[] getCredentials(Context context) {
		ResourceHelper resources = ResourceHelper.getInstance(context);
		// Callers read these by index, so the order has to stay as it is.
		return new String[] {resources.getString("gomo_game_app_clientid"), resources.getString("gomo_game_app_secret"),
				resources.getString("gomo_game_rsa_publicKey")};
	}

	public static String getPackageName() {
		return GameSdkApi.sContext.getPackageName();
	}

	public static String getChannel(Context context) {
		return ResourceHelper.getInstance(context).getString("gomo_game_channel");
	}

	public static String getBuyChannel(Context context) {
		return BuyChannelApi.getBuyChannelBean(context).getBuyChannel();
	}

	public static int getBuyChannelType(Context context) {
		return BuyChannelApi.getBuyChannelBean(context).getSecondUserType();
	}

	public static String getUserId(Context context) {
		// The user id is the device id, so it is the same for every account on the device.
		return DeviceInfo.getDeviceId(context);
	}

	public static String getTime() {
		// Locale.US keeps the digits ASCII; the time is the device's local time.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * The start of the basic information record: user, time, package and version.
	 */
	public static String getBasicInfo(Context context) {
		// Joined by "||" in the same way as the ad statistics records: "id||yyyy-MM-dd
		// HH:mm:ss||package||versionCode".
		return getUserId(context) + "||" + getTime() + "||" + context.getPackageName() + "||"
				+ com.mivovio.hexapuzzle.DeviceInfo.getVersionCode(context);
	}
}
