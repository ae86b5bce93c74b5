/*
 * Read-only view over one source entry of a control reply. Scalar getters fall back to 0, empty
 * text or false when a field is missing. The list getters build a fresh array or list on each
 * call, empty when the field is absent.
 */
package com.tortetix.ad.data.http.control.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad source of a virtual module, as the control server sends it.
 */
public class BaseModuleDataItemBean {

	private final JSONObject mJson;

	public BaseModuleDataItemBean(JSONObject json) {
		mJson = json;
	}

	public int getVirtualModuleId() {
		return mJson.optInt("virtualModuleId");
	}

	public int getAdvDataSource() {
		return mJson.optInt("advDataSource");
	}

	public int getOnlineAdvType() {
		return mJson.optInt("onlineAdvType");
	}

	public String[] getFbIds() {
		JSONArray ids = mJson.optJSONArray("fbIds");
		// Example: "fbIds":["a","b"] gives a two-element array, and a missing field gives length
		// 0.
		String[] result = new String[ids == null ? 0 : ids.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.optString(i);
		}
		return result;
	}

	public String getFbTabId() {
		return mJson.optString("fbTabId");
	}

	/** How many times the module may be shown; 0 is no limit. */
	public int getAdFrequency() {
		return mJson.optInt("adFrequency");
	}

	public boolean isBanner300X250() {
		return mJson.optBoolean("banner300x250");
	}

	public List<AppInfoBean> getAppInfoList() {
		List<AppInfoBean> list = new ArrayList<>();
		JSONArray apps = mJson.optJSONArray("appInfoList");
		// The null check sits in the loop condition, so a missing array ends the loop before its
		// first pass.
		for (int i = 0; apps != null && i < apps.length(); i++) {
			list.add(new AppInfoBean(apps.optJSONObject(i)));
		}
		return list;
	}

	@Override
	public String toString() {
		// The raw JSON follows the class name.
		return "BaseModuleDataItemBean" + mJson;
	}
}
