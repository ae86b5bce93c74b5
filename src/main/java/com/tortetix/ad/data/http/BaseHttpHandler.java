/*
 * Base for the ad SDK's requests to its servers. It keeps the application context, gives a
 * 15-second timeout and builds the device and app head sent as the phead parameter. Subclasses
 * receive replies as the IConnectListener. post is a helper that sends one POST on the calling
 * thread through an anonymous handler and returns the reply text.
 */
package com.tortetix.ad.data.http;

import android.content.Context;
import android.os.Build;

import com.sytadex.utils.net.IConnectListener;
import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;
import com.tortetix.ad.client.Product;
import com.tortetix.ad.manager.AdManager;
import com.tortetix.ad.utils.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

/**
 * A request to an ad server, with the common head ("phead") of every request.
 */
public abstract class BaseHttpHandler implements IConnectListener {

	private final Context mContext;

	public BaseHttpHandler(Context context) {
		// The application context is kept instead of the one passed, so a handler does not hold on
		// to an activity.
		mContext = context.getApplicationContext();
	}

	protected Context getContext() {
		return mContext;
	}

	protected int getTimeout() {
		// In milliseconds; subclasses may override it.
		return 15000;
	}

	/**
	 * Posts the parameters and the head ("phead") to an ad server on this thread; the reply's text, or null when none
	 * came.
	 */
	public static String post(Context context, final String url, Map<String, String> params) {
		// A one-slot array lets the anonymous handler hand the reply back. It stays null when the
		// request fails.
		final String[] reply = new String[1];
		BaseHttpHandler handler = new BaseHttpHandler(context) {
			@Override
			public void onFinish(THttpRequest request, IResponse response) {
				reply[0] = String.valueOf(response.getResponse());
			}

			@Override
			public void onException(THttpRequest request, int reason) {
				AdLog.w("BaseHttpHandler", url, "failed: " + reason);
			}
		};
		// The head is written into the caller's map, so that map must be mutable and is changed by
		// the call.
		params.put("phead", handler.createHead().toString());
		THttpRequest request = new THttpRequest(url, handler);
		request.setParamMap(params);
		request.setProtocol(THttpRequest.PROTOCOL_POST);
		request.setTimeoutValue(handler.getTimeout());
		request.setOperator(new HttpOperator(false));
		// async is false, so the request runs on this thread and addRequest returns only after
		// execute has.
		HttpManager.getInstance(context).addRequest(request, false);
		return reply[0];
	}

	protected JSONObject createHead() {
		JSONObject head = new JSONObject();
		// The values come from the Product held by AdManager and from the default locale, and they
		// are read again on every call.
		Product product = AdManager.getInstance(mContext).getProduct();
		try {
			head.put("goid", product.getGoId());
			head.put("channel", product.getDataChannel());
			head.put("buychannel", product.getBuyChannel());
			head.put("pkgname", mContext.getPackageName());
			head.put("country", Locale.getDefault().getCountry());
			head.put("lang", Locale.getDefault().getLanguage());
			head.put("sdk", Build.VERSION.SDK_INT);
		} catch (JSONException e) {
			// all values are plain
		}
		return head;
	}
}
