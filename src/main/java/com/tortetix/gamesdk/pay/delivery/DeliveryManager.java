package com.tortetix.gamesdk.pay.delivery;

import com.tortetix.gamesdk.executor.GameServerApi;
import com.tortetix.gamesdk.executor.TaskExecutor;
import com.tortetix.gamesdk.pay.callback.DeliveryListener;

/**
 * Tells the pay server that a verified order was delivered.
 */
public class DeliveryManager {

	public static void deliver(final String openId, final String verificationId, DeliveryListener listener) {
		TaskExecutor.INSTANCE.execute(new Runnable() {
			@Override
			public void run() {
				GameServerApi.verifyDelivery(openId, verificationId);
			}
		});
	}
}
