/*
 * When logging is switched on, this interceptor logs each request's URL, body, connection and
 * headers. It then logs the response code, elapsed time, whether the response came from network or
 * cache, its headers and up to one megabyte of its body, and passes the response through
 * unchanged. One shared instance comes from getsInstance, and setLog turns logging on or off for
 * it. While logging is off, only the entry line is logged and the original request proceeds as it
 * is. Request and response lines share the request's hashCode as a prefix so they can be matched
 * in the log.
 */
package com.jb.ga0.commerce.util.retrofit.Interceptor;

import android.content.Context;
import android.util.Log;

import com.jb.ga0.commerce.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class LogInterceptor implements Interceptor {
    /**
     * Created eagerly with no context; getsInstance returns this same object whatever context it
     * is given.
     */
    private static LogInterceptor sInstance = new LogInterceptor(null);
    /**
     * Off by default, so until setLog(true) is called each request adds only the entry log line.
     */
    private boolean mIsLog = false;

    private static final String TAG = "chttp";

    public static LogInterceptor getsInstance(Context context) {
        return sInstance;
    }

    private LogInterceptor(Context context) {
    }
    
    public void setLog(boolean isLog) {
    	this.mIsLog = isLog;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        LogUtils.i(TAG, "LogInterceptor#intercept() enter");
        Request request = chain.request();
        if(!mIsLog) {
        	return chain.proceed(request);
        }
        //去除掉Accept-Encoding，避免返回GZIP而导致此处解析不出来结果
        request = request.newBuilder().removeHeader("Accept-Encoding").build();

        // Timing starts before proceed, so the figure covers the rest of the chain plus network or
        // cache; dividing by 1e6 gives milliseconds, e.g. 12,500,000 ns logs as 12.5ms.
        long startTime = System.nanoTime();
        LogUtils.i(TAG, String.format("%d发送请求 %s %nbody: %s %non connection: %s %n报文heads:%n%s ",
        		request.hashCode(),request.url(), getRequestBodyString(request), chain.connection(), request.headers()));

        Response response;
        try {
        	response = chain.proceed(request);
        } catch (IOException e) {
            // The failure is logged with its stack trace and rethrown, so callers still receive
            // the IOException.
            Log.w(TAG, "[LogInterceptor#intercept] network fail-->", e);
            throw e;
        }
        long endTime = System.nanoTime();

        //Gzip问题，需要克隆下result再做它用
        ResponseBody responseBody = response.peekBody(1024*1024);
        
        LogUtils.i(TAG, String.format("%d接收响应: [%s] %n响应码：%d %n耗时：%.1fms, from %s %n报文headers：%n%s", request.hashCode(),
                response.request().url(), response.code(), (endTime - startTime) / 1e6d, response.cacheResponse() == null ? "network" : "cache", response.headers()));
        
        LogUtils.i(TAG, String.format("%d接收响应: [%s] %n返回数据:【%s】", request.hashCode(),
        		response.request().url(), responseBody.string()));
        return response;
    }

    /**
     * Writes the request body into an okio Buffer and decodes it as UTF-8. The default text "did
     * not work" is returned when writing throws, and also when the request has no body, because it
     * is only replaced inside the null check.
     */
    private static String getRequestBodyString(Request request) {
        String bodyString = "did not work";
        try {
            Request copy = request.newBuilder().build();
            if (copy.body() != null) {
                Buffer buffer = new Buffer();
                copy.body().writeTo(buffer);
                bodyString = buffer.readUtf8();
            }
        } catch (final IOException ignored) {
        }
        return bodyString;
    }
}
