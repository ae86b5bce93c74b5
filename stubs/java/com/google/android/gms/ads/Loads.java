/*
 * Stand-in for Google Mobile Ads (an ad service), which can't be had here: a load answers on the main looper, with
 * content made from the request, or onAdFailedToLoad for an empty ad unit id. Views are blank. Only the members the
 * AdMob adapters call, and the classes AdFactory probes for.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The load the stand-in ads share: success for an ad unit id, no fill without one.
 */
final class Loads {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void load(final String adUnitId, final AdListener listener, final Runnable onLoaded) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // An unset id fails as no fill here. The real AdView and InterstitialAd throw
                // instead.
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                    return;
                }
                onLoaded.run();
            }
        });
    }
}
