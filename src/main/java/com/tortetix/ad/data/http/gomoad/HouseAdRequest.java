/*
 * Fetches a module's house ads by posting its virtual module id, ad position and data source to
 * the house ad server, then turns each entry of the reply's ads array into a GomoAdBean. It runs
 * on the calling thread through BaseHttpHandler.post.
 */
package com.tortetix.ad.data.http.gomoad;

import android.content.Context;

import com.tortetix.ad.data.http.BaseHttpHandler;
import com.tortetix.ad.data.http.ServerConfig;
import com.tortetix.ad.data.http.control.bean.BaseModuleDataItemBean;
import com.tortetix.ad.data.http.gomoad.bean.GomoAdBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The house ads of a module, from the house ad server. Blocks.
 */
public class HouseAdRequest {

	public static List<GomoAdBean> requestAds(Context context, BaseModuleDataItemBean module, int vmId, int adPos,
											  boolean isRequestData) {
		Map<String, String> params = new HashMap<>();
		params.put("vmid", String.valueOf(vmId));
		params.put("adpos", String.valueOf(adPos));
		params.put("source", String.valueOf(module.getAdvDataSource()));
		List<GomoAdBean> ads = new ArrayList<>();
		try {
			// A reply that is missing, is not JSON or has no ads array ends in the catch below.
			JSONArray array = new JSONObject(BaseHttpHandler.post(context, ServerConfig.getHouseAdUrl(), params)).getJSONArray("ads");
			for (int i = 0; i < array.length(); i++) {
				ads.add(new GomoAdBean(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			// no ads
		}
		// Entries parsed before a failure are kept, so the list may be partial, but it is never
		// null.
		return ads;
	}
}
