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

	public static void patch(final String code, final String openId, PatcherListener listener) {
		GameServerApi.consumeCode(openId, code, new ResponseCallback() {
			@Override
			public void onComplete(HttpResponse response) {
				if (response.isSuccessful()) {
					GameServerApi.acknowledgeConsumption(openId, code);
				}
			}

			@Override
			public void onError(Exception e) {
			}
		});
	}

	/**
	 * The same for the guest of this device, with the loading dialog shown meanwhile.
	 */
	public static void patchWithUI(final Activity activity, final String code, final PatcherListener listener) {
		final PayLoadingDialog dialog = new PayLoadingDialog(activity,
				ResourceHelper.getInstance(activity).getStyle("PayLoadingDialog"));
		dialog.show();
		TaskExecutor.INSTANCE.execute(new Runnable() {
			@Override
			public void run() {
				final String openId = GameSdkApi.guestLogin().getOpenId();
				GameServerApi.consumeCode(openId, code, new ResponseCallback() {
					@Override
					public void onComplete(HttpResponse response) {
						if (response.isSuccessful()) {
							GameServerApi.acknowledgeConsumption(openId, code);
						}
						dialog.dismiss();
					}

					@Override
					public void onError(Exception e) {
						dialog.dismiss();
					}
				});
			}
		});
	}
}
