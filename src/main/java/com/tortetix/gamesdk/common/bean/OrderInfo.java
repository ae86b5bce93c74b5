package com.tortetix.gamesdk.common.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order: who buys which sku with which payload, the server's order id, and whether it was delivered.
 */
public class OrderInfo {

	private String openId;
	private String sku;
	private String extraData;
	private String customerOrderId;
	private boolean delivered;

	public OrderInfo(String openId, String sku, String extraData, String customerOrderId, boolean delivered) {
		this.openId = openId;
		this.sku = sku;
		this.extraData = extraData;
		this.customerOrderId = customerOrderId;
		this.delivered = delivered;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getSku() {
		return sku;
	}

	public String getExtraData() {
		return extraData;
	}

	public String getCustomerOrderId() {
		return customerOrderId;
	}

	public void setCustomerOrderId(String customerOrderId) {
		this.customerOrderId = customerOrderId;
	}

	/**
	 * The inverse of jsonToItem. A null field is left out of the JSON, because JSONObject.put with
	 * a null value removes the key.
	 */
	public static String itemToJson(OrderInfo info) {
		try {
			return new JSONObject().put("openId", info.openId).put("sku", info.sku).put("extraData", info.extraData)
					.put("customerOrderId", info.customerOrderId).put("delivered", info.delivered).toString();
		} catch (JSONException e) {
			// The keys are constants and no value is a number, so put is not expected to throw
			// here.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The order of this JSON; text that is no order gives an order with no fields set.
	 */
	public static OrderInfo jsonToItem(String json) {
		JSONObject o;
		try {
			o = new JSONObject(json);
		} catch (JSONException e) {
			o = new JSONObject();
		}
		// A null fallback keeps absent fields null rather than empty, so a round trip through
		// itemToJson keeps nulls. A missing "delivered" reads as false.
		return new OrderInfo(o.optString("openId", null), o.optString("sku", null), o.optString("extraData", null),
				o.optString("customerOrderId", null), o.optBoolean("delivered"));
	}
}
