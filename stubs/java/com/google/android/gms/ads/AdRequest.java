/*
 * Stand-in for Google Mobile Ads (an ad service), which can't be had here: a load answers on the main looper, with
 * content made from the request, or onAdFailedToLoad for an empty ad unit id. Views are blank. Only the members the
 * AdMob adapters call, and the classes AdFactory probes for.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
