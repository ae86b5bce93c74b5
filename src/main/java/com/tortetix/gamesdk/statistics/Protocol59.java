/*
 * Builds one "||"-separated record of type 59 about a purchase event and hands it to
 * StatisticsManager for upload, on a new background thread for each call. The record carries user,
 * time, SKU, order, payload, SIM country, channel data, status, advertising id and, when product
 * details are known, the price.
 */
package com.tortetix.gamesdk.statistics;

import android.content.Context;

import com.sytadex.go.gostaticsdk.StatisticsManager;
import com.sytadex.go.gostaticsdk.utiltool.Machine;
import com.tortetix.gamesdk.DebugLog;
import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.common.app.AppInfo;
import com.tortetix.gamesdk.util.ResourceHelper;
import com.tortetix.gamesdk.pay.core.SkuDetail;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class Protocol59 extends BaseProtocol {

	public static void upload(final Context context, final String sku, final String orderId,
			final String payload, final String status, final String tips) {
		// A separate thread is needed because fetching the advertising id blocks and must not run
		// on the main thread.
		new Thread() {
			public void run() {
				StringBuffer buf = new StringBuffer();
				buf.append(59);
				buf.append("||");
				buf.append(AppInfo.getUserId(context));
				buf.append("||");
				buf.append(AppInfo.getTime());
				buf.append("||");
				buf.append(ResourceHelper.getInstance(context).getString("gomo_59function_id"));
				buf.append("||");
				buf.append(sku);
				buf.append("||");
				buf.append(orderId);
				buf.append("||");
				buf.append(payload);
				buf.append("||");
				buf.append(Machine.getSimCountryIso(context, true));
				buf.append("||");
				buf.append(AppInfo.getChannel(context));
				buf.append("||");
				buf.append(AppInfo.getBuyChannel(context));
				buf.append("||");
				buf.append(AppInfo.getBuyChannelType(context));
				buf.append("||");
				// Two fields are always sent empty, which keeps the later fields at fixed
				// positions.
				buf.append("");
				buf.append("||");
				buf.append("");
				buf.append("||");
				buf.append(status);
				buf.append("||");
				buf.append(0);
				buf.append("||");
				// A null id is appended as the text null.
				buf.append(getAdvertisingId(context.getApplicationContext()));
				buf.append("||");
				SkuDetail detail = GameSdkApi.getSkuDetail(sku);
				if (detail != null) {
					// Micros are divided into units and joined to the currency, e.g. 990000 and
					// USD give 0.99:USD; without details this field stays empty.
					buf.append(detail.getPriceAmountMicros() / 1000000f + ":"
							+ detail.getPriceCurrencyCode());
				}
				buf.append("||");
				buf.append("");
				buf.append("||");
				DebugLog.log("Protocol59", "uploadData59:" + buf);
				StatisticsManager.getInstance(context).upLoadStaticData(
						String.valueOf(buf));
			}
		}.start();
	}

	/**
	 * Returns null when Play services are missing or not ready, or when the lookup throws; every
	 * failure is only printed.
	 */
	private static String getAdvertisingId(Context context) {
		String id = null;
		AdvertisingIdClient.Info info = null;
		try {
			info = AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (info != null) {
			id = info.getId();
		}

		return id;
	}
}
