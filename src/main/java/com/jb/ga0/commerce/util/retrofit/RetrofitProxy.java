package com.jb.ga0.commerce.util.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitProxy {

	/**
	 * The result of one call: the body of a 2xx reply, else the HTTP code (-1 for a transport error) and a message.
	 */
	public interface HttpCallback<T> {
		void onSuccess(T body);

		void onFail(int code, String msg);
	}

	public static class RetrofitCallback<T> implements Callback<T> {
		private final HttpCallback<T> mHttpCallback;

		public RetrofitCallback(HttpCallback<T> httpCallback) {
			mHttpCallback = httpCallback;
		}

		@Override
		public void onResponse(Call<T> call, Response<T> response) {
			if (response.isSuccessful()) {
				mHttpCallback.onSuccess(response.body());
			} else {
				mHttpCallback.onFail(response.code(), response.message());
			}
		}

		@Override
		public void onFailure(Call<T> call, Throwable t) {
			mHttpCallback.onFail(-1, String.valueOf(t));
		}
	}
}
