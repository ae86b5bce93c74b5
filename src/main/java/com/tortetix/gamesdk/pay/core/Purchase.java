/*
 * Parses the signed purchase JSON once, at construction, and malformed JSON throws JSONException
 * there. The getters return the parsed fields alongside the untouched JSON and signature.
 */
package com.tortetix.gamesdk.pay.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service signed it.
 */
public class Purchase {

	private final String mItemType;
	private final String mOriginalJson;
	private final String mSignature;
	private final String mOrderId;
	private final String mSku;
	private final String mToken;

	public Purchase(String itemType, String json, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = json;
		mSignature = signature;
		JSONObject o = new JSONObject(json);
		// A missing field reads as the empty string, not null.
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		// Prefers purchaseToken, then token; consumption uses this value.
		mToken = o.optString("purchaseToken", o.optString("token"));
	}

	public String getItemType() {
		return mItemType;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}
