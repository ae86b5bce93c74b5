/*
 * Starts an ad request for one placement as soon as it is constructed and passes a loaded ad to
 * the subclass through onAdReceived. A timeout error resends the same request, with retryCount
 * shared across those retries. A successful load resets the counter, and other errors are only
 * logged.
 */
package com.mivovio.hexapuzzle.ads;

import android.app.Activity;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.Ad;
import com.tortetix.ad.ads.AdLoadListener;
import com.tortetix.ad.manager.AdManager;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestBuilder;
import com.tortetix.ad.utils.AdLog;

public abstract class AdLoader2 {
    private int retryCount = 0;

    public AdLoader2(final Activity activity, final int adPlacement) {
        // The request starts during construction, so fields that a subclass sets after super() may
        // not be ready yet if the listener is called during this call.
        requestAd(activity, adPlacement);
    }

    private void requestAd(final Activity activity, final int adPlacement) {
        final AdContext adContext = AdContext.createAdContext(activity.getApplicationContext(),
                activity);
        AdLoadListener adlistener = new AdLoadListener() {
            @Override
            public void onError(Ad ad, AdStatusCode errorStatus) {
                AdLog.e("AdLoader", adPlacement + " :: requestAd:onError :: " + errorStatus.toString());
                // Request again after a timeout, at most three times in a row
                if (errorStatus == AdStatusCode.TIME_OUT && retryCount < 3) {
                    // With a limit of 3, a placement that keeps timing out is tried at most four
                    // times in total. A non-timeout error leaves the counter as it is.
                    retryCount++;
                    requestAd(activity, adPlacement);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                retryCount = 0;
                AdLog.e("AdLoader", adPlacement + " :: requestAd:onAdLoaded :: " + ad.toString());
                onAdReceived(ad);
            }
        };
        AdRequestBuilder builder = new AdRequestBuilder(adContext, adPlacement, adlistener);
        // Loading goes through the manager singleton obtained with the application context.
        AdManager.getInstance(activity.getApplicationContext()).loadAd(builder.build());
    }

    public abstract void onAdReceived(Ad ad);
}
