/*
 * Stands in for the maker's HTTP library com.tortetix.net (not served by any registry): a small working replacement
 * over HttpURLConnection, with the members this tree calls.
 */
package com.tortetix.net.dns;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the hosts the SDK asked to resolve over HTTP DNS. Names resolve the normal way (the system resolver, which
 * stubs/hosts points at the stand-in server in the tests and the start).
 */
public class HostResolver {

    private static final Set<String> sHosts = Collections.synchronizedSet(new HashSet<String>());

    public static void updateHttpDns(boolean enable, String... hosts) {
        if (enable) {
            sHosts.addAll(Arrays.asList(hosts));
        } else {
            sHosts.removeAll(Arrays.asList(hosts));
        }
    }
}
