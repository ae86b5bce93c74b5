/*
 * Retries a request while its response status is not successful, up to a fixed number of extra
 * attempts, and returns the last response.
 */
package com.jb.ga0.commerce.util.retrofit.Interceptor;

import com.jb.ga0.commerce.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SimpleRetryIntercepter implements Interceptor{

	/**
	 * Counts only retries after the first attempt; 0 means the request is sent exactly once.
	 */
	public int mMaxRetryCount;
	public SimpleRetryIntercepter(int maxRetryCount){
		this.mMaxRetryCount = maxRetryCount;
	}
	
	@Override
	public Response intercept(Chain chain) throws IOException {
        LogUtils.i("chttp", "SimpleRetryIntercepter#intercept() enter");
        Request request = chain.request();
        Response response = chain.proceed(request);
        int retryCount = 0;
		// With mMaxRetryCount 2 and every attempt failing, proceed runs three times and the third
		// unsuccessful response is returned.
		while (!response.isSuccessful() && retryCount < mMaxRetryCount){
			retryCount++;
			// Each unsuccessful response is closed before retrying. An IOException ends the loop
			// and propagates at once.
			response.close();
			response = chain.proceed(request);
		}
		return response;
	}

}
