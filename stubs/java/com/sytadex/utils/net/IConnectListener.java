/*
 * Stands in for the maker's HTTP library com.sytadex.utils.net (not served by any registry): a small working
 * replacement over HttpURLConnection, with the members this tree calls.
 */
package com.sytadex.utils.net;

import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;

/**
 * Told how a THttpRequest ended: a reply (onFinish) or a failure with its code (onException).
 */
public interface IConnectListener {
    void onFinish(THttpRequest request, IResponse response);

    void onException(THttpRequest request, int reason);
}
