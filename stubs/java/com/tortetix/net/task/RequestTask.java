/*
 * Stands in for the maker's HTTP library com.tortetix.net (not served by any registry): a small working replacement
 * over HttpURLConnection, with the members this tree calls.
 */
package com.tortetix.net.task;

import com.tortetix.net.ResponseCallback;
import com.tortetix.net.request.HttpRequest;

/**
 * One request and the callback that gets its result.
 */
public class RequestTask implements Runnable {

    private final HttpRequest mRequest;
    private final ResponseCallback mCallback;

    public RequestTask(HttpRequest request, ResponseCallback callback) {
        mRequest = request;
        mCallback = callback;
    }

    @Override
    public void run() {
        try {
            mCallback.onComplete(mRequest.execute());
        } catch (Exception e) {
            mCallback.onError(e);
        }
    }
}
