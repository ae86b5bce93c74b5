package com.jb.ga0.commerce.util.retrofit.cache;

/**
 * Where CustomCacheInterceptor keeps reply bodies, by cache key.
 */
public interface Cache {
    byte[] get(String key);

    void put(String key, byte[] body);
}
