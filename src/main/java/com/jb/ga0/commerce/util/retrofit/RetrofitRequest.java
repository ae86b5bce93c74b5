/*
 * A builder-style description of one HTTP call that is turned into a Retrofit call through the
 * generic CommonService endpoint. Setters fill fields and return this for chaining. enqueue
 * chooses one of four paths depending on whether repeat scheduling and retry-after-network options
 * are set, and wraps plain asynchronous dispatch in RepeatRequestCtrl, RetryAfterNetOkCtrl or
 * both. Those paths add key headers with the same names that RepeatRequestInterceptor and
 * RetryAfterNetOkInterceptor read and remove. execute is the synchronous path and rejects both
 * options.
 */
package com.jb.ga0.commerce.util.retrofit;

import android.content.Context;
import android.content.SharedPreferences;

import com.jb.ga0.commerce.util.CustomAlarm;
import com.jb.ga0.commerce.util.retrofit.Interceptor.RepeatRequestCtrl;
import com.jb.ga0.commerce.util.retrofit.Interceptor.RetryAfterNetOkCtrl;
import com.jb.ga0.commerce.util.retrofit.cache.Cache;
import com.jb.ga0.commerce.util.retrofit.cache.CustomCacheInterceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RetrofitRequest {

	/**
	 * Repeat settings whose fields enqueueRepeat passes unchanged to RepeatRequestCtrl.callRepeat.
	 */
	public static class RequestRepeat{
		SharedPreferences mSp;//持久化信息
		CustomAlarm mAlarm;//alarm实体
		int mAlarmId;//task标识（alarmid）
		long mDelay;//延迟
		long mInterval;//重复间隔
		String mRequestKey;

		public RequestRepeat(SharedPreferences sp, CustomAlarm alarm, int alarmId, long delay, long interval, String requestKey){
			mSp = sp;
			mAlarm = alarm;
			mAlarmId = alarmId;
			mDelay = delay;
			mInterval = interval;
			mRequestKey = requestKey;
		}
	}
	
	/**
	 * Key and retry limit handed to RetryAfterNetOkCtrl.call by enqueueRetryAfterNetOk.
	 */
	public static class RequestRetryAfterNetOk{
		String mRequestKey;
		int mMaxRetryCount;
		
		public RequestRetryAfterNetOk(String requestKey, int maxRetryCount){
			mRequestKey = requestKey;
			mMaxRetryCount = maxRetryCount;
		}
	}
	
	/**
	 * Settings for a per-request CustomCacheInterceptor that buildCall adds; mCache is optional
	 * and can only be set through setCache.
	 */
	public static class RequestCache{
		Cache mCache;
		CustomCacheInterceptor.CacheType mCacheType;
		CacheControl mCacheControl;
		String mCacheKey;
		
		public RequestCache(CustomCacheInterceptor.CacheType cacheType, CacheControl cacheControl, String cacheKey){
			mCacheType = cacheType;
			mCacheControl = cacheControl;
			mCacheKey = cacheKey;
		}
		
		public RequestCache setCache(Cache cache){
			mCache = cache;
			return this;
		}
	}
	
	public enum Method{
		get, post
	}
	
	
	RequestRepeat mRequestRepeat;
	RequestRetryAfterNetOk mRequestRetryAfterNetOk;
	RequestCache mRequestCache;
	/**
	 * When both callback kinds are set, enqueueRaw uses mCallback and ignores mHttpCallback.
	 */
	Callback mCallback;
	RetrofitProxy.HttpCallback mHttpCallback;
	String mUrl;
	Method mMethod;//方法类型实体
	Map<String, String> mHeaderMap;
	Map<String, String> mQueryMap;
	Map<String, String> mFieldMap;
	RequestBody mRequestBody;
	
	public RetrofitRequest(String url, Method method){
		this.mUrl = url;
		this.mMethod = method;
	}
	
	public RetrofitRequest setCallback(Callback<ResponseBody> callback){
		this.mCallback = callback;
		return this;
	}
	
	public RetrofitRequest setCallback(RetrofitProxy.HttpCallback<ResponseBody> httpCallback){
		this.mHttpCallback = httpCallback;
		return this;
	}
	
	public RetrofitRequest addHeader(String key, String value){
		if(mHeaderMap == null) mHeaderMap = new HashMap<>();
		mHeaderMap.put(key, value);
		return this;
	}
	
	/**
	 * The given map is stored itself, so later addHeader calls, including the key headers added in
	 * enqueue, write into the caller's map.
	 */
	public RetrofitRequest setHeaders(Map<String, String> headers){
		this.mHeaderMap = headers;
		return this;
	}
	
	public RetrofitRequest addQuery(String key, String value){
		if(mQueryMap == null) mQueryMap = new HashMap<>();
		mQueryMap.put(key, value);
		return this;
	}
	
	public RetrofitRequest setQueryMap(Map<String, String> queryMap){
		this.mQueryMap = queryMap;
		return this;
	}
	
	public RetrofitRequest addField(String key, String value){
		if(mFieldMap == null) mFieldMap = new HashMap<>();
		mFieldMap.put(key, value);
		return this;
	}
	
	public RetrofitRequest setFieldMap(Map<String, String> fieldMap){
		this.mFieldMap = fieldMap;
		return this;
	}
	
	public RetrofitRequest setRequestBody(RequestBody requestBody){
		this.mRequestBody = requestBody;
		return this;
	}
	
	public RetrofitRequest setRequestCache(RequestCache requestCache){
		this.mRequestCache = requestCache;
		return this;
	}
	
	public RetrofitRequest setRequestRetryAfterNetOk(RequestRetryAfterNetOk requestFailRetry){
		this.mRequestRetryAfterNetOk = requestFailRetry;
		return this;
	}
	
	public RetrofitRequest setRequestRepeat(RequestRepeat requestRepeat){
		this.mRequestRepeat = requestRepeat;
		return this;
	}
	
	/**
	 * Neither option sends the request directly; retry only goes through RetryAfterNetOkCtrl;
	 * repeat only lets RepeatRequestCtrl run enqueueRaw; with both, each repeat run goes through
	 * the retry-after-network path.
	 */
	public void enqueue(final Context context){
		if(mRequestRepeat == null && mRequestRetryAfterNetOk == null){
			enqueueRaw(context);
		}else if(mRequestRepeat == null && mRequestRetryAfterNetOk != null){
			enqueueRetryAfterNetOk(context);
		}else if(mRequestRepeat != null && mRequestRetryAfterNetOk == null){
			//repeat request
			enqueueRepeat(context, new Runnable() {
				@Override
				public void run() {
					enqueueRaw(context);
				}
			});
		}else{
			//repeat retryAfterNetOk request
			enqueueRepeat(context, new Runnable() {
				@Override
				public void run() {
					enqueueRetryAfterNetOk(context);
				}
			});
		}
	}
	
	/**
	 * A new Call is built on every invocation, so each repeated or retried run gets a fresh Call;
	 * if neither callback is set it throws before anything is sent.
	 */
	void enqueueRaw(Context context){
		Call call = buildCall(context);
		if(mCallback != null) call.enqueue(mCallback);
		else if(mHttpCallback != null) call.enqueue(new RetrofitProxy.RetrofitCallback(mHttpCallback));
		else throw new IllegalArgumentException("执行enqueue方法，callback不能为空！");
	}
	
	void enqueueRetryAfterNetOk(final Context context){
		String requestKey = mRequestRetryAfterNetOk.mRequestKey;
		int maxRetryCount = mRequestRetryAfterNetOk.mMaxRetryCount;
		// The key travels as a header so RetryAfterNetOkInterceptor can report the result for it;
		// it is added before the Runnable runs, so every later buildCall includes it.
		addHeader("retry_after_net_ok_key", requestKey);
		RetryAfterNetOkCtrl.getInstance(context).call(requestKey, maxRetryCount, new Runnable() {
			@Override
			public void run() {
				enqueueRaw(context);
			}
		});
	}
	
	void enqueueRepeat(Context context, Runnable task){
		SharedPreferences sp = mRequestRepeat.mSp;
		CustomAlarm alarm = mRequestRepeat.mAlarm;
		int alarmId = mRequestRepeat.mAlarmId;
		long delay = mRequestRepeat.mDelay;
		long interval = mRequestRepeat.mInterval;
		String requestKey = mRequestRepeat.mRequestKey;
		// As with the retry key, this header lets RepeatRequestInterceptor record success for
		// requestKey and stays in mHeaderMap for every scheduled run.
		addHeader("repeat_request_key",  requestKey);
		RepeatRequestCtrl.getInstance().callRepeat(sp, alarm, alarmId, delay, interval, requestKey,
				 							task);	
	}
	
	/**
	 * Only the plain path runs synchronously; either scheduling option throws
	 * IllegalArgumentException before any call is built.
	 */
	public Response execute(Context context) throws IOException {
		if(mRequestRetryAfterNetOk != null) throw new IllegalArgumentException("execute方法不支持RequestFailRetry");
		if(mRequestRepeat != null) throw new IllegalArgumentException("execute方法不支持RequestRepeat");
		return buildCall(context).execute();
	}
	
	Call buildCall(Context context){
		OkHttpClient okhttpClient = ClientProvider.getInstance(context).get();
		if(mRequestCache != null){
			// newBuilder keeps the shared client's settings and adds the cache interceptor only to
			// this derived client, so other requests are unaffected.
			okhttpClient = okhttpClient.newBuilder() //此处没有进行深复制
								.addInterceptor(new CustomCacheInterceptor.Builder(context, mRequestCache.mCacheType)
								.setCacheControl(mRequestCache.mCacheControl)
								.setCacheKey(mRequestCache.mCacheKey).setCache(mRequestCache.mCache).build())
								.build();
		}
		Retrofit retrofit = new Retrofit.Builder()
			    		.client(okhttpClient)
			    		.baseUrl(mUrl.substring(0, mUrl.lastIndexOf("/")+1))
			    		.build();

		// Null maps are replaced with empty ones and kept in the fields, so the service methods
		// always receive a map.
		if(mHeaderMap == null) mHeaderMap = new HashMap<>();
		
		Call<ResponseBody> call;
		// Any value other than get, including a null mMethod, takes the post branch.
		if(mMethod == RetrofitRequest.Method.get){
			if(mQueryMap == null) mQueryMap = new HashMap<>();
			call = retrofit.create(CommonService.class)
					.get(mUrl, mHeaderMap, mQueryMap);
		}else{//post
			// A post with an explicit body ignores mFieldMap; otherwise the fields go through the
			// field-map overload.
			if(mRequestBody != null){
				call = retrofit.create(CommonService.class)
	    				.post(mUrl, mHeaderMap, mRequestBody);
			}else{
				if(mFieldMap == null) mFieldMap = new HashMap<>();
				call = retrofit.create(CommonService.class)
        				.post(mUrl, mHeaderMap, mFieldMap);
			}
		}
		return call;
	}

}
