package com.jb.ga0.commerce.util.retrofit.cache;

import android.content.Context;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Keeps the body of each successful reply in a Cache under the request's cache key, and answers from it: first
 * (CACHE_FIRST) or only when the network fails (NETWORK_FIRST).
 */
public class CustomCacheInterceptor implements Interceptor {

    public enum CacheType {
        CACHE_FIRST, NETWORK_FIRST
    }

    private final CacheType mCacheType;
    private CacheControl mCacheControl;
    private String mCacheKey;
    private Cache mCache;

    private CustomCacheInterceptor(CacheType cacheType) {
        mCacheType = cacheType;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (mCacheControl != null) {
            request = request.newBuilder().cacheControl(mCacheControl).build();
        }
        if (mCache == null) {
            return chain.proceed(request);
        }
        String key = mCacheKey != null ? mCacheKey : request.url().toString();
        byte[] cached = mCache.get(key);
        if (cached != null && mCacheType == CacheType.CACHE_FIRST) {
            return cachedResponse(request, cached);
        }
        try {
            Response response = chain.proceed(request);
            if (response.isSuccessful()) {
                mCache.put(key, response.peekBody(Long.MAX_VALUE).bytes());
            }
            return response;
        } catch (IOException e) {
            if (cached == null) {
                throw e;
            }
            return cachedResponse(request, cached);
        }
    }

    private static Response cachedResponse(Request request, byte[] body) {
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("cache")
                .body(ResponseBody.create(MediaType.parse("application/octet-stream"), body)).build();
    }

    public static class Builder {
        private final CustomCacheInterceptor mInterceptor;

        public Builder(Context context, CacheType cacheType) {
            mInterceptor = new CustomCacheInterceptor(cacheType);
        }

        public Builder setCacheControl(CacheControl cacheControl) {
            mInterceptor.mCacheControl = cacheControl;
            return this;
        }

        public Builder setCacheKey(String cacheKey) {
            mInterceptor.mCacheKey = cacheKey;
            return this;
        }

        public Builder setCache(Cache cache) {
            mInterceptor.mCache = cache;
            return this;
        }

        public CustomCacheInterceptor build() {
            return mInterceptor;
        }
    }
}
