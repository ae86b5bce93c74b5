/*
 * Stand-in for the Millennial Media SDK (an ad service), which can't be had here: a load answers on the main looper, with content
 * made from the request, or the failure callback for an empty id. Views are blank. Only the members this tree calls.
 */
package com.millennialmedia;

public class AppInfo {

    String siteId;

    public AppInfo setSiteId(String siteId) {
        this.siteId = siteId;
        return this;
    }
}
