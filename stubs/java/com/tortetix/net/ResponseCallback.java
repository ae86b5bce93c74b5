/*
 * Stands in for the maker's HTTP library com.tortetix.net (not served by any registry): a small working replacement
 * over HttpURLConnection, with the members this tree calls.
 */
package com.tortetix.net;

import com.tortetix.net.response.HttpResponse;

/**
 * How a queued request ended: a reply, whatever its status, or an exception.
 */
public interface ResponseCallback {
    void onComplete(HttpResponse response);

    void onError(Exception e);
}
