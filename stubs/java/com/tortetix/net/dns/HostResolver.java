/*
 * Stands in for the maker's HTTP library com.tortetix.net (not served by any registry): a small working replacement
 * over HttpURLConnection, with the members this tree calls.
 */
package com.tortetix.net.dns;

/**
 * HTTP DNS for the hosts the SDK names. Here names resolve the normal way (the system resolver, which stubs/hosts points
 * at the stand-in server in the tests and the start), so there is nothing to keep.
 */
public class HostResolver {

    public static void updateHttpDns(boolean enable, String... hosts) {
    }
}
