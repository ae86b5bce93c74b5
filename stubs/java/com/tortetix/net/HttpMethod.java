/*
 * Stands in for the maker's HTTP library com.tortetix.net (not served by any registry): a small working replacement
 * over HttpURLConnection, with the members this tree calls.
 */
package com.tortetix.net;

public enum HttpMethod {
    GET, POST
}
