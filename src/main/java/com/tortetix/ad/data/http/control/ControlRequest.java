/*
 * Fetches the ordered ad sources of one virtual module from the control server and reports them
 * through AdControlRequestListener. request either answers at once from a process-wide cache keyed
 * by module id or posts asynchronously. onFinish parses the reply, caches a non-empty list and
 * reports success. Parse failures, an empty list and network errors report an error status with
 * null data. Only successful replies replace the cache, so a failed refresh leaves the older
 * answer in place for later cached calls.
 */
package com.tortetix.ad.data.http.control;

import android.content.Context;
import android.util.SparseArray;

import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;
import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.data.http.BaseHttpHandler;
import com.tortetix.ad.data.http.HttpManager;
import com.tortetix.ad.data.http.HttpOperator;
import com.tortetix.ad.data.http.ServerConfig;
import com.tortetix.ad.data.http.control.bean.BaseModuleDataItemBean;
import com.tortetix.ad.params.AdRequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the ad control server which sources a virtual module loads, in order. The last answer per module is kept: a
 * request that does not ask for new data is answered from it.
 */
public class ControlRequest extends BaseHttpHandler {

	/**
	 * Shared by every instance and guarded by synchronizing on itself. It only ever holds
	 * non-empty lists, which lets request read element 0 without a check.
	 */
	private static final SparseArray<List<BaseModuleDataItemBean>> sCache = new SparseArray<>();

	private final AdRequestParams mParams;
	private final AdControlRequestListener mListener;

	public ControlRequest(Context context, AdRequestParams params, AdControlRequestListener listener) {
		super(context);
		mParams = params;
		mListener = listener;
	}

	public void request(boolean isRequestData) {
		List<BaseModuleDataItemBean> cached;
		synchronized (sCache) {
			// Read under the lock and used outside it. Each stored list is newly built in onFinish
			// and not changed afterwards.
			cached = sCache.get(mParams.mVirtualModuleId);
		}
		// The cache is used only when new data is not asked for. With isRequestData true, or with
		// nothing cached yet, the server is asked.
		if (!isRequestData && cached != null) {
			// Answered on the caller's thread, whereas a server reply comes back through the
			// queued request.
			mListener.onFinish(AdStatusCode.SUCCESS, cached.get(0), cached);
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("phead", createHead().toString());
		params.put("vmid", String.valueOf(mParams.mVirtualModuleId));
		THttpRequest request = new THttpRequest(ServerConfig.getControlUrl(), this);
		request.setParamMap(params);
		request.setProtocol(THttpRequest.PROTOCOL_POST);
		request.setTimeoutValue(getTimeout());
		request.setOperator(new HttpOperator(false));
		// Queued asynchronously; the result returns through onFinish or onException on this
		// object.
		HttpManager.getInstance(getContext()).addRequest(request, true);
	}

	@Override
	public void onFinish(THttpRequest request, IResponse response) {
		List<BaseModuleDataItemBean> modules = new ArrayList<>();
		try {
			// Expects an object with a modules array. A missing array or bad JSON throws and is
			// reported as REQUEST_ERROR.
			JSONArray array = new JSONObject(String.valueOf(response.getResponse())).getJSONArray("modules");
			for (int i = 0; i < array.length(); i++) {
				modules.add(new BaseModuleDataItemBean(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			mListener.onFinish(AdStatusCode.REQUEST_ERROR.appendExtraThrowable(e), null, null);
			return;
		}
		// Example: {"modules":[]} parses cleanly but yields NO_FILL, and the cache keeps its
		// previous entry.
		if (modules.isEmpty()) {
			mListener.onFinish(AdStatusCode.NO_FILL.appendExtraMsg("no module for " + mParams.mVirtualModuleId), null, null);
			return;
		}
		synchronized (sCache) {
			sCache.put(mParams.mVirtualModuleId, modules);
		}
		mListener.onFinish(AdStatusCode.SUCCESS, modules.get(0), modules);
	}

	@Override
	public void onException(THttpRequest request, int reason) {
		// A timeout maps to TIME_OUT with no detail. Any other reason becomes REQUEST_ERROR with
		// the reason code in the message.
		mListener.onFinish(reason == THttpRequest.REASON_TIMEOUT ? AdStatusCode.TIME_OUT
				: AdStatusCode.REQUEST_ERROR.appendExtraMsg("control request failed: " + reason), null, null);
	}
}
