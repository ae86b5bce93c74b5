package com.tortetix.gamesdk.pay.callback;

/**
 * Passed with a delivery acknowledgement; told the pay server's answer on the main thread.
 */
public interface DeliveryListener {
	void onSuccess(String result);

	/**
	 * errorCode is "timeout", an HTTP status, or the pay server's own code.
	 */
	void onFailure(String errorCode, String errorMsg);
}
