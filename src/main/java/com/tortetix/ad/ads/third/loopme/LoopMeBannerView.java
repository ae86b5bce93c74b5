/*
 * A View that holds a LoopMe banner and is handed out as banner content by LoopMeBannerAd. Its
 * minimized-mode, listener and ad-format methods pass straight through to that banner, so the
 * banner given to the constructor must not be null when they are called.
 */
package com.tortetix.ad.ads.third.loopme;

import android.content.Context;
import android.view.View;

import com.loopme.AdFormat;
import com.loopme.LoopMeBanner;
import com.loopme.MinimizedMode;

public class LoopMeBannerView extends View {

    private LoopMeBanner loopMeBanner;

    public LoopMeBannerView(Context context, LoopMeBanner loopMeBanner) {
        super(context);
        this.loopMeBanner = loopMeBanner;
    }

    public void setMinimizedMode(MinimizedMode minimizedMode) {
        loopMeBanner.setMinimizedMode(minimizedMode);
    }

    public void setListener(LoopMeBanner.Listener listener) {
        loopMeBanner.setListener(listener);
    }

    public AdFormat getAdFormat() {
        return loopMeBanner.getAdFormat();
    }
}
