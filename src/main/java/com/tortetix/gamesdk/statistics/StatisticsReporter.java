package com.tortetix.gamesdk.statistics;

import android.content.Context;

import com.sytadex.go.gostaticsdk.StatisticsManager;
import com.tortetix.gamesdk.util.ResourceHelper;

/**
 * The SDK's operation statistics (log id 101): event, state ("1" success, "0" failure, "3" cancel) and extras, one
 * record each through the statistics SDK.
 */
public class StatisticsReporter {

	public enum EventType {
		dns_exce, interface_time, au_opt, get_openid, gp_pay_preorder, gp_pay_check, gp_pay_delivery, gp_pay_state,
		third_login_opt, third_login_state, facebook_share, facebook_invite
	}

	/**
	 * Does nothing without a context. Each extra is appended through its string form, so a null
	 * extra is written as "null".
	 */
	public static void report(Context context, EventType type, String state, Object... extras) {
		if (context == null) {
			return;
		}
		// For example, au_opt with state "1" and extras "a", 2 gives "au_opt||1||a||2".
		StringBuilder data = new StringBuilder(type.name()).append("||").append(state);
		for (Object extra : extras) {
			data.append("||").append(extra);
		}
		// The gomo_product_id string must hold a whole number, or parseInt throws
		// NumberFormatException.
		StatisticsManager.getInstance(context).uploadStaticDataForOptions(101,
				Integer.parseInt(ResourceHelper.getInstance(context).getString("gomo_product_id")), data.toString(), null);
	}
}
