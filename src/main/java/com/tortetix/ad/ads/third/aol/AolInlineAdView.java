package com.tortetix.ad.ads.third.aol;

import android.util.Log;
import android.widget.FrameLayout;

import com.tortetix.ad.params.AdContext;
import com.jb.ga0.commerce.util.LogUtils;
import com.millennialmedia.AppInfo;
import com.millennialmedia.InlineAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMLog;
import com.millennialmedia.MMSDK;

/**
 * Container view hosting an AOL (Millennial Media) inline ad.
 */
public class AolInlineAdView extends FrameLayout
{
    /**
     * Assigned only in the constructor; every method that delegates to it assumes creation
     * succeeded, since a failed creation throws out of the constructor.
     */
    private InlineAd inlineAd;
    private final InlineAd.AdSize adSize; // 可选的广告类型

    /**
     * This method returns the ad size set during initialization.
     *
     * @return {advertisement ad size state at initialization}
     */
    public InlineAd.AdSize getAdSize() {
        return adSize;
    }

    /**
     * This is the constructor for the class.
     *
     * @param context    {this will be used to pass the application context}
     * @param adId       {this will be the system id for placement}
     */
    public AolInlineAdView(AdContext context, String adId, String siteId, InlineAd.AdSize adSize) throws MMException
    {
        super(context);
        this.adSize = adSize;

        // The SDK is set up once per process; later views skip initialization and the verbose log
        // level, which is only raised when LogUtils reports logging enabled.
        if (!MMSDK.isInitialized()) {
            MMSDK.initialize(context.getActivity());
            if (LogUtils.isShowLog())
                MMLog.setLogLevel(Log.VERBOSE);
        }

        // Runs on every construction, so the site id of the most recently created view is the one
        // the SDK holds.
        MMSDK.setAppInfo(new AppInfo().setSiteId(siteId));

        // Create and store a reference to the InlineAd instance.
        inlineAd = InlineAd.createInstance(adId, this);
    }

    /**
     * This method is used for setting the listener we will use to transmit events back to integrator.
     *
     * @param listener {the listener used to pass events back to the integrator}
     * @return {the current AolInlineAdView that is being set up}
     */
    public AolInlineAdView setListener(InlineAd.InlineListener listener)
    {
        inlineAd.setListener(listener);
        return this;
    }

    /**
     * This method calls the destroy method which will clean up resources.
     */
    public void destroy() {
        inlineAd.destroy();
    }

    /**
     * This method sets the refresh interval for the ad.
     *
     * @param refreshInterval {refresh interval, 0 disables refreshing}
     */
    public void setRefreshInterval(int refreshInterval) {
        inlineAd.setRefreshInterval(refreshInterval);
    }

    /**
     * This method sets up the metadata being requested for the ad type and calls request.
     *
     * @return {the current AolInlineAdView used in the sdk}
     */
    public AolInlineAdView requestAd()
    {
        // The size fixed at construction is sent with every request, so a view cannot switch
        // between banner and medium rectangle.
        inlineAd.request(new InlineAd.InlineAdMetadata().setAdSize(adSize));
        return this;
    }
}
