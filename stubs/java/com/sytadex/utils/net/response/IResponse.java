/*
 * Stands in for the maker's HTTP library com.sytadex.utils.net (not served by any registry): a small working
 * replacement, with the members this tree calls.
 */
package com.sytadex.utils.net.response;

/**
 * A reply as the request's operator made it.
 */
public interface IResponse {
    Object getResponse();
}
