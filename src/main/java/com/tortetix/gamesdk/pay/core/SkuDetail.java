/*
 * Parses one product's JSON description into read-only fields and keeps the raw text; the
 * one-argument constructor assumes the in-app item type, and a parse failure escapes as an
 * undeclared checked exception.
 */
package com.tortetix.gamesdk.pay.core;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetail {
	private String mItemType;
	private String mSku;
	private String mType;
	private String mPrice;
	private String mTitle;
	private String mDescription;
	private String mPriceCurrencyCode;
	private long mPriceAmountMicros;
	private String mOriginalJson;

	public SkuDetail(String jsonSkuDetails) {
		this("inapp", jsonSkuDetails);
	}

	public SkuDetail(String itemType, String jsonSkuDetails) {
		try {
			mItemType = itemType;
			mOriginalJson = jsonSkuDetails;
			// Only malformed JSON throws here; absent keys do not, since optString yields an empty
			// string and optLong yields 0 for them.
			JSONObject o = new JSONObject(mOriginalJson);
			mSku = o.optString("productId");
			mType = o.optString("type");
			mPrice = o.optString("price");
			mTitle = o.optString("title");
			mDescription = o.optString("description");
			// Price in millionths of the currency unit, e.g. 990000 means 0.99.
			mPriceAmountMicros = o.optLong("price_amount_micros");
			mPriceCurrencyCode = o.optString("price_currency_code");
		} catch (JSONException e) {
			// the parse error is passed on without being declared
			throw sneakyThrow(e);
		}
	}
	
	public String getSku() { return mSku; }
	public String getType() { return mType; }
	public String getPrice() { return mPrice; }
	public String getTitle() { return mTitle; }
	public long getPriceAmountMicros() { return mPriceAmountMicros; }
	public String getPriceCurrencyCode() { return mPriceCurrencyCode; }
	public String getDescription() { return mDescription; }

	@Override
	public String toString() {
		return "SkuDetails{" +
				"mItemType='" + mItemType + '\'' +
				", mSku='" + mSku + '\'' +
				", mType='" + mType + '\'' +
				", mPrice='" + mPrice + '\'' +
				", mTitle='" + mTitle + '\'' +
				", mDescription='" + mDescription + '\'' +
				", mPriceCurrencyCode='" + mPriceCurrencyCode + '\'' +
				", mPriceAmountMicros='" + mPriceAmountMicros + '\'' +
				'}';
	}

	/**
	 * The cast to T is erased, so the checked exception is rethrown unchanged while the compiler
	 * sees no checked throw; the RuntimeException return type only lets the caller write throw so
	 * the constructor's flow ends there.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
