/*
 * Reads the package name and purchase token from the store's purchase JSON and sends them with the
 * order ids, sku and price. It then hands the server's error code to the callback on the calling
 * thread.
 */
package com.tortetix.gamesdk.pay.verify;

import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.executor.GameServerApi;
import com.tortetix.net.response.HttpResponse;

import org.json.JSONObject;

/**
 * Asks the pay server whether a purchase is paid. Blocks; a server that does not answer throws "timeout", so the
 * caller can offer a retry.
 */
public class PurchaseVerifier {

	public interface VerifyCallback {
		void onSuccess(OrderInfo orderInfo);

		void onFailure(OrderInfo orderInfo, String errorCode, String errorMsg);
	}

	public static void verify(String orderId, String requestId, String originalJson, String sku, String signature,
							  String price, OrderInfo orderInfo, VerifyCallback callback) throws Exception {
		JSONObject purchase = new JSONObject(originalJson);
		HttpResponse response = GameServerApi.verifyPurchase(orderId, requestId, purchase.optString("packageName"), sku,
				purchase.optString("purchaseToken"), price, orderInfo.getCustomerOrderId());
		if (response == null) {
			throw new Exception("timeout");
		}
		// A body that is not JSON throws JSONException to the caller.
		JSONObject errorResult = new JSONObject(response.getBody()).optJSONObject("errorResult");
		// A body without errorResult uses the HTTP status as the code, so a 200 with no
		// errorResult reaches onFailure with code "200".
		String errorCode = errorResult == null ? String.valueOf(response.getStatusCode()) : errorResult.optString("errorCode");
		if ("SUCCESS".equals(errorCode)) {
			callback.onSuccess(orderInfo);
		} else {
			callback.onFailure(orderInfo, errorCode, errorResult == null ? response.getMessage() : errorResult.optString("errorMsg"));
		}
	}
}
