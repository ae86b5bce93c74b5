package com.tortetix.ad.client;

import android.content.Context;

import com.evrotia.commerce.buychannel.BuyChannelApi;
import com.tortetix.ad.utils.ConfigReader;
import com.tortetix.gamesdk.common.device.DeviceInfo;

/**
 * The app as the ad servers and networks know it: its ids from the cfg_commerce_* resources.
 */
public class Product {

	/**
	 * Application contexts, so this object can outlive the component it was made from.
	 */
	private final Context mContext;
	private final ConfigReader mConfig;

	public Product(Context context) {
		mContext = context.getApplicationContext();
		// The cfg_commerce_* values come from the application's resources.
		mConfig = new ConfigReader(getConfigContext(context));
	}

	/** The context whose resources hold the configuration: the app's. */
	public static Context getConfigContext(Context context) {
		return context.getApplicationContext();
	}

	public String getCid() {
		return mConfig.getString("cfg_commerce_cid");
	}

	public String getDataChannel() {
		return mConfig.getString("cfg_commerce_data_channel");
	}

	public String getEntranceId() {
		return mConfig.getString("cfg_commerce_entrance_id");
	}

	/** The device's id, the one the game SDK uses. */
	public String getGoId() {
		return DeviceInfo.getDeviceId(mContext);
	}

	public String getBuyChannel() {
		// Asks the buy channel API on every call, not a resource, so it gives the channel as it
		// stands now.
		return BuyChannelApi.getBuyChannelBean(mContext).getBuyChannel();
	}

	public String getUnityAppId() {
		return mConfig.getString("cfg_commerce_unity_app_id");
	}

	public String getVungleId() {
		return mConfig.getString("cfg_commerce_vungle_app_id");
	}

	public String getChartboostAppSignature() {
		return mConfig.getString("cfg_commerce_chartboost_app_signature");
	}

	public String getChartboostAppId() {
		return mConfig.getString("cfg_commerce_chartboost_app_id");
	}
}
