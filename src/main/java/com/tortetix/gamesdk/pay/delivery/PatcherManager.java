package com.tortetix.gamesdk.pay.delivery;

import android.app.Activity;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.executor.GameServerApi;
import com.tortetix.gamesdk.executor.TaskExecutor;
import com.tortetix.gamesdk.pay.callback.PatcherListener;
import com.tortetix.gamesdk.widget.PayLoadingDialog;
import com.tortetix.gamesdk.util.ResourceHelper;
import com.tortetix.net.ResponseCallback;
import com.tortetix.net.response.HttpResponse;

/**
 * Redeems a consumable code on the pay server and acknowledges it once it is consumed.
 */
public class PatcherManager {

	public static void patch(final String code, final String openId, final PatcherListener listener) {
		// The listener is told on the main thread, after the acknowledgement has been requested.
		GameServerApi.consumeCode(openId, code, new ResponseCallback() {
			@Override
			public void onComplete(HttpResponse response) {
				redeemed(openId, code, response, listener);
			}

			@Override
			public void onError(Exception e) {
				redeemed(openId, code, null, listener);
			}
		});
	}

	/**
	 * Acknowledges the code when the pay server redeemed it, and tells the listener the server's answer.
	 */
	private static void redeemed(String openId, String code, HttpResponse response, PatcherListener listener) {
		// Acknowledged only after a "SUCCESS" answer. A failed or missing answer leaves the code
		// unacknowledged.
		if ("SUCCESS".equals(DeliveryManager.errorResult(response)[0])) {
			GameServerApi.acknowledgeConsumption(openId, code);
		}
		DeliveryManager.tell(response, listener);
	}

	/**
	 * The same for the guest of this device, with the loading dialog shown meanwhile.
	 */
	public static void patchWithUI(final Activity activity, final String code, final PatcherListener listener) {
		// The dialog is built and shown on the calling thread, so patchWithUI must be called on
		// the main thread.
		final PayLoadingDialog dialog = new PayLoadingDialog(activity,
				ResourceHelper.getInstance(activity).getStyle("PayLoadingDialog"));
		dialog.show();
		TaskExecutor.INSTANCE.execute(new Runnable() {
			@Override
			public void run() {
				// The guest login runs on the executor thread, not on the caller's thread.
				final String openId = GameSdkApi.guestLogin().getOpenId();
				GameServerApi.consumeCode(openId, code, new ResponseCallback() {
					@Override
					public void onComplete(HttpResponse response) {
						redeemed(openId, code, response, listener);
						// The dialog is dismissed after the answer is passed on, on success and on
						// error alike.
						dialog.dismiss();
					}

					@Override
					public void onError(Exception e) {
						redeemed(openId, code, null, listener);
						dialog.dismiss();
					}
				});
			}
		});
	}
}
