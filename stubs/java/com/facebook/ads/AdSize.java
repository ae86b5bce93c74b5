/*
 * Stand-in for Facebook Audience Network (an ad service), which can't be had here: a load answers on the main looper,
 * with content made from the request, or the error callback for an empty placement id; show reports display, then
 * completion and dismissal; a click is reported only when a view the app registered is clicked. Views are blank.
 * Only the members this tree calls.
 */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

    final int mWidth;
    final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
