/*
 * Hosts a StartApp Banner inside a RelativeLayout. The constructor initializes the SDK with the
 * placement id, adds a wrap-content banner and then runs the banner's initBanner method by
 * reflection. setBannerListener hands a listener to that banner and returns this, so calls can be
 * chained.
 */
package com.tortetix.ad.ads.third.startapp;

import android.content.Context;
import android.widget.RelativeLayout;

import com.jb.ga0.commerce.util.ReflectUtil;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.lang.reflect.InvocationTargetException;

public class StartAppBannerView extends RelativeLayout {
    private Banner banner;
    private final String placementId;
    public String getPlacementId()
    {
        return this.placementId;
    }

    public StartAppBannerView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;

        StartAppSDK.init(context, placementId, false);
        banner = new Banner(context);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
        addView(banner, new LayoutParams(-2, -2));
        try {
            // If the reflective call fails, the stack trace is only printed, and the view is still
            // built without initBanner having run.
            ReflectUtil.invokeMethod(banner, "initBanner");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public StartAppBannerView setBannerListener(BannerListener bannerListener) {
        // A null listener is ignored, which leaves any earlier listener on the banner in place.
        if (bannerListener != null) {
            banner.setBannerListener(bannerListener);
        }
        return this;
    }

}
