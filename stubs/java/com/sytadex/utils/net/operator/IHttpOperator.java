/*
 * Stands in for the maker's HTTP library com.sytadex.utils.net (not served by any registry): a small working
 * replacement, with the members this tree calls.
 */
package com.sytadex.utils.net.operator;

import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;

/**
 * Turns the bytes of a reply into the response the listener gets.
 */
public interface IHttpOperator {
    IResponse operateHttpResponse(THttpRequest request, byte[] body) throws Exception;
}
