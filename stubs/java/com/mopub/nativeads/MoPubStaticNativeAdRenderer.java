/*
 * Stand-in for the MoPub SDK (an ad service), which can't be had here: a load answers on the main looper, with content
 * made from the request, or the failure callback for an empty ad unit id; show reports display, then dismissal; a
 * click is reported only when the app's ad view is clicked. Views are blank. Only the members this tree calls.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Inflates the binder's layout and writes the texts into its views; the images stay blank.
 */
public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {

    private final ViewBinder mViewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(mViewBinder.layoutId, parent, false);
    }

    /**
     * Texts only; the binder's images stay blank, unlike the real renderer.
     */
    @Override
    public void renderAdView(View view, String title, String text, String callToAction) {
        setText(view, mViewBinder.titleId, title);
        setText(view, mViewBinder.textId, text);
        setText(view, mViewBinder.callToActionId, callToAction);
    }

    private static void setText(View view, int id, String text) {
        View target = view.findViewById(id);
        if (target instanceof TextView) {
            ((TextView) target).setText(text);
        }
    }
}
