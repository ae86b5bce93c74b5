/*
 * Stand-in for Google Mobile Ads (an ad service), which can't be had here: a load answers on the main looper, with
 * content made from the request, or onAdFailedToLoad for an empty ad unit id. Views are blank. Only the members the
 * AdMob adapters call, and the classes AdFactory probes for.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
