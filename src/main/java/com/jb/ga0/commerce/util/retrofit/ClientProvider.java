package com.jb.ga0.commerce.util.retrofit;

import android.content.Context;

import com.jb.ga0.commerce.util.retrofit.Interceptor.LogInterceptor;
import com.jb.ga0.commerce.util.retrofit.Interceptor.RepeatRequestInterceptor;
import com.jb.ga0.commerce.util.retrofit.Interceptor.RetryAfterNetOkInterceptor;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient of RetrofitRequest, with the interceptors that take the private headers off each request.
 */
public class ClientProvider {

	private static ClientProvider sInstance;

	private final OkHttpClient mClient;

	private ClientProvider(Context context) {
		mClient = new OkHttpClient.Builder()
				.addInterceptor(new RetryAfterNetOkInterceptor(context))
				.addInterceptor(new RepeatRequestInterceptor())
				.addInterceptor(LogInterceptor.getsInstance(context))
				.build();
	}

	public static synchronized ClientProvider getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ClientProvider(context);
		}
		return sInstance;
	}

	public OkHttpClient get() {
		return mClient;
	}
}
