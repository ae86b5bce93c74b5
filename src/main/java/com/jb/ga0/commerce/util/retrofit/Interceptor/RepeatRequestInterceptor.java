/*
 * Removes the repeat_request_key header before the request goes out and, when the chain returns a
 * response, reports that key as a success to RepeatRequestCtrl.
 */
package com.jb.ga0.commerce.util.retrofit.Interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

//返回值非null就记录成功，否则什么都不干
public class RepeatRequestInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		String requestKey = request.header("repeat_request_key");
		Request.Builder builder = request.newBuilder();
		request = builder.removeHeader("repeat_request_key").build();
		// An IOException from proceed skips the recording and propagates to the caller.
		Response response = chain.proceed(request);
		if(response != null){//reponse非null就认为是成功的
			RepeatRequestCtrl.getInstance().recordSuccess(requestKey);
		}
		return response;
	}

}
