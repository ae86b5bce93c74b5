package com.tortetix.gamesdk.pay.core;

/**
 * The result of a billing or pay step: 0 is success, other codes are the billing API's or the SDK's own.
 */
public class PayResult {

	private final int mResponse;
	private final String mMessage;

	public PayResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	/**
	 * Only 0 is success, so a user cancel (code 1) also counts as a failure.
	 */
	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "PayResult: " + mResponse + " " + mMessage;
	}
}
