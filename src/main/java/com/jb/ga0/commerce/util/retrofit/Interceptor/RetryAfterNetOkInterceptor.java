/*
 * Removes the retry_after_net_ok_key header that RetrofitRequest adds and reports the outcome for
 * that key to RetryAfterNetOkCtrl once the request finishes. A returned response counts as
 * success; an exception counts as failure and still propagates.
 */
package com.jb.ga0.commerce.util.retrofit.Interceptor;

import android.content.Context;

import com.jb.ga0.commerce.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryAfterNetOkInterceptor implements Interceptor {

    private static final String TAG = "chttp";
    private Context mContext;

    public RetryAfterNetOkInterceptor(Context context) {
        // Only the application context is kept, so the interceptor holds no shorter-lived context.
        mContext = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        LogUtils.i(TAG, "RetryAfterNetOkInterceptor#intercept() enter");
        Request request = chain.request();

        //唯一标识符
        String requestKey = request.header("retry_after_net_ok_key");
        Request.Builder builder = request.newBuilder();
        //将唯一标识生成请求头移除了
        request = builder.removeHeader("retry_after_net_ok_key").build();

        Response response = null;
        // The finally block reports even when proceed throws; response is still null then, so
        // false is recorded before the exception continues up.
        try {
            response = chain.proceed(request);
        } finally {
        	//如果请求成功，则状态转换注册标注
            RetryAfterNetOkCtrl.getInstance(mContext).recordResult(requestKey, response != null);
        }

        return response;
    }
}
