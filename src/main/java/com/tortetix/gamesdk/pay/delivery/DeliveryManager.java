package com.tortetix.gamesdk.pay.delivery;

import android.os.Handler;
import android.os.Looper;

import com.tortetix.gamesdk.executor.GameServerApi;
import com.tortetix.gamesdk.executor.TaskExecutor;
import com.tortetix.gamesdk.pay.callback.DeliveryListener;
import com.tortetix.net.response.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the pay server that a verified order was delivered.
 */
public class DeliveryManager {

	public static void deliver(final String openId, final String verificationId, final DeliveryListener listener) {
		// The server call runs on the task executor, off the calling thread.
		TaskExecutor.INSTANCE.execute(new Runnable() {
			@Override
			public void run() {
				tell(GameServerApi.verifyDelivery(openId, verificationId), listener);
			}
		});
	}

	/**
	 * Tells the listener the pay server's answer on the main thread.
	 */
	static void tell(final HttpResponse response, final DeliveryListener listener) {
		// Worked out before posting, so the main thread only has to call the listener.
		final String[] errorResult = errorResult(response);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// With a null listener the answer is dropped, but the server call has still been
				// made.
				if (listener == null) {
					return;
				}
				// Only the pay server's "SUCCESS" counts; an HTTP 200 without it does not.
				if ("SUCCESS".equals(errorResult[0])) {
					listener.onSuccess(response.getBody());
				} else {
					listener.onFailure(errorResult[0], errorResult[1]);
				}
			}
		});
	}

	/**
	 * The error code and message of the pay server's answer: "SUCCESS" when it went through, the HTTP status when the
	 * answer names none, "timeout" when there is no answer.
	 */
	static String[] errorResult(HttpResponse response) {
		if (response == null) {
			return new String[] {"timeout", "the pay server did not answer"};
		}
		try {
			JSONObject errorResult = new JSONObject(response.getBody()).optJSONObject("errorResult");
			if (errorResult != null) {
				return new String[] {errorResult.optString("errorCode"), errorResult.optString("errorMsg")};
			}
		} catch (JSONException e) {
			// not the pay server's form: the status tells
		}
		// E.g. a 502 with an HTML body gives {"502", its status message}.
		return new String[] {String.valueOf(response.getStatusCode()), response.getMessage()};
	}
}
