/*
 * Fetches a module's server-to-server ads. It posts the virtual module id, the ad position and,
 * when one is given, the applovin_placement value to the S2S server on the calling thread, then
 * turns each entry of the reply's ads array into an S2SAdBean.
 */
package com.tortetix.ad.data.http.s2s;

import android.content.Context;

import com.tortetix.ad.data.http.BaseHttpHandler;
import com.tortetix.ad.data.http.ServerConfig;
import com.tortetix.ad.data.http.control.bean.BaseModuleDataItemBean;
import com.tortetix.ad.data.http.s2s.bean.S2SAdBean;
import com.tortetix.ad.params.cfg.S2SParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server-to-server ads of a module, from the S2S ad server. Blocks.
 */
public class S2SAdRequest {

	public static List<S2SAdBean> requestAds(Context context, BaseModuleDataItemBean module, int vmId, int adPos,
											 boolean isRequestData, S2SParams s2sParams) {
		Map<String, String> params = new HashMap<>();
		params.put("vmid", String.valueOf(vmId));
		params.put("adpos", String.valueOf(adPos));
		// The placement is sent only when both the params and the placement are non-null;
		// otherwise the parameter is left out.
		if (s2sParams != null && s2sParams.mApplovinPlacement != null) {
			params.put("applovin_placement", s2sParams.mApplovinPlacement);
		}
		List<S2SAdBean> ads = new ArrayList<>();
		try {
			// Any failure, from a missing reply to a missing ads array, is caught below. The ads
			// parsed so far are still returned, which at the least is an empty list.
			JSONArray array = new JSONObject(BaseHttpHandler.post(context, ServerConfig.getS2SAdUrl(), params)).getJSONArray("ads");
			for (int i = 0; i < array.length(); i++) {
				ads.add(new S2SAdBean(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			// no ads
		}
		return ads;
	}
}
