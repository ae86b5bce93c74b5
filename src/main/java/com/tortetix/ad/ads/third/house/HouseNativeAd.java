/*
 * Wraps the ads returned by HouseAdRequest as native ads. startLoadAd requests a bean list for
 * this placement and drops apps that are already installed and, when asked, ads that were already
 * shown. It keeps the first remaining bean on this instance and creates one HouseNativeAd for each
 * other bean. All ads of one load share the same weak listener reference, so clicks and
 * impressions on any of them reach the loader's listener. Impressions are saved by ad key in
 * ShownAdDao on an AdThread once per instance; clicks start a redirect, notify the listener and
 * inform IntelligentApi.
 */
package com.tortetix.ad.ads.third.house;

import android.view.View;
import android.view.ViewGroup;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.thread.AdThread;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.nativee.NativeAd;
import com.tortetix.ad.ads.third.redirect.RedirectClickHandler;
import com.tortetix.ad.ads.third.redirect.StatisticInfoImpl;
import com.tortetix.ad.data.db.dao.ShownAdDao;
import com.tortetix.ad.data.http.gomoad.HouseAdRequest;
import com.tortetix.ad.data.http.gomoad.bean.GomoAdBean;
import com.tortetix.ad.manager.AdManager;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.statistic.Statistics;
import com.tortetix.ad.utils.StringUtils;
import com.jb.ga0.commerce.util.AppUtils;
import com.evrotia.commerce.ad.intelligent.api.IntelligentApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过广告请求获取到的Native广告
 */
public class HouseNativeAd extends NativeAd<HouseNativeAd> implements View.OnClickListener {
    
    /**
     * Bean read by every getter and by the tracking hooks. It is set by startLoadAd or by the
     * two-argument constructor.
     */
    private GomoAdBean adData;
    /**
     * Weak reference to the load's listener. startLoadAd hands the same reference object to the
     * extra ads.
     */
    private WeakReference<MixedAdListener> listenerRef;
    /**
     * Makes each instance save its ad key to ShownAdDao at most once.
     */
    private boolean impressionReported;
    
    /**
     * Used for the extra ads created in startLoadAd; each one carries its own bean and is given the
     * listener reference of the load.
     */
    HouseNativeAd(GomoAdBean adData, AdDataWrapper dataWrapper) {
        this(dataWrapper);
        this.adData = adData;
    }
    
    public HouseNativeAd(AdDataWrapper dataWrapper) {
        super(dataWrapper);
    }

    @Override
    public NativeAd.Image getAdIcon() {
        NativeAd.Image icon = null;
        if (adData != null) {
            String imageUrl = adData.getIconUrl();
            icon = new NativeAd.Image(imageUrl, 0, 0);
        }
        return icon;
    }

    @Override
    public NativeAd.Image getAdCoverImage() {
        NativeAd.Image coverImage = null;
        if (adData != null) {
            String imageUrl = adData.getCoverUrl();
            coverImage = new NativeAd.Image(imageUrl, 0, 0);
        }
        return coverImage;
    }

    @Override
    public String getAdTitle() {
        String title = null;
        if (adData != null) {
            title = adData.getTitle();
        }
        return title;
    }

    @Override
    public String getAdSubtitle() {
        // The bean supplies no separate subtitle here; the title doubles as the subtitle.
        return getAdTitle();
    }

    @Override
    public String getAdBody() {
        String body = null;
        if (adData != null) {
            body = adData.getBody();
        }
        return body;
    }

    @Override
    public String getAdCallToAction() {
        return "Install";
    }

    @Override
    public String getAdSocialContext() {
        // The social context reuses the body text.
        return getAdBody();
    }

    @Override
    public Rating getAdStarRating() {
        Rating rating = null;
        // A missing bean yields a null ratingValue. Any Throwable raised while building the Rating
        // is caught, and null is returned.
        Double ratingValue = adData != null ? adData.getRating() : null;
        try {
            rating = new Rating(0, ratingValue);
        } catch (Throwable e) {
        }
        return rating;
    }

    @Override
    public NativeAd.Image getAdChoicesIcon() {
        // 不支持
        return null;
    }

    @Override
    public String getAdChoicesLinkUrl() {
        // 不支持
        return null;
    }

    @Override
    protected void thirdRegisterViewForInteraction(ViewGroup containerView, List<View> clickableViews) {
        containerView.setOnClickListener(this);
        if (clickableViews != null && !clickableViews.isEmpty()) {
            for (View view : clickableViews) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void thirdUnregisterView(ViewGroup containerView, List<View> clickableViews) {
        containerView.setOnClickListener(null);
        if (clickableViews != null && !clickableViews.isEmpty()) {
            for (View view : clickableViews) {
                view.setOnClickListener(null);
            }
        }
    }

    @Override
    protected void startLoadAd(AdContext context, AdRequestParams params, MixedAdListener listener) {
        // 保存监听器的弱引用
        this.listenerRef = new WeakReference<>(listener);
        // The request is made inline, and its returned list is used directly.
        // params.mIsRequestData is passed through unchanged, and the placement ID goes through
        // getPlacementIdAsInt.
        List<GomoAdBean> beans = HouseAdRequest.requestAds(context, getModuleBean(),
                getVMId(), getPlacementIdAsInt(), params.mIsRequestData);
        if (beans == null || beans.isEmpty()) {
            listener.onError(this, AdStatusCode.NO_FILL);
        } else {
            List<GomoAdBean> filterBeans = new ArrayList<>();
            List<String> adKeys = ShownAdDao.getInstance(context).getShownAdKeys();
            for (GomoAdBean bean : beans) {
                // && binds tighter than ||: an installed package is always skipped, and the
                // shown-key test applies only when mNeedShownFilter is true. Example: with the
                // filter off, an already shown but not installed ad is kept.
                String packageName = bean.getPackageName();
                // 1、已经安装了该应用，则不展示广告
                // 2、需要展示过滤时，跳过已经展示过的广告
                if (AppUtils.isAppExist(context, packageName)
                        || params.mNeedShownFilter
                        && adKeys.contains(bean.getAdKey())) {
                    // 跳过该广告
                } else {
                    filterBeans.add(bean);
                }
            }

            if (filterBeans.isEmpty()) {
                listener.onError(this, AdStatusCode.NO_FILL);
            } else {
                List<HouseNativeAd> ads = new ArrayList<>();
                // This instance takes the first bean and the others become new ads added before
                // it, so beans [b1, b2] are reported as [ad(b2), this(b1)].
                this.adData = filterBeans.get(0);
                for (int i = 1; i < filterBeans.size(); i++) {
                    HouseNativeAd houseNativeAd = new HouseNativeAd(filterBeans.get(i), getDataWrapper());
                    // Because the extra ads share this WeakReference object, they report to the
                    // loader's listener and lose it at the same moment it is collected.
                    houseNativeAd.listenerRef = listenerRef;
                    ads.add(houseNativeAd);
                }
                // append runs even when ads is still empty, which is the case for a single
                // remaining bean.
                append(ads);
                ads.add(this);
                listener.onMultiAdLoaded(ads);
            }
        }
    }

    /**
     * Converts the string placement ID for the request, passing -1 as the default argument to
     * StringUtils.toInteger.
     */
    private int getPlacementIdAsInt() {
        String placementId = getPlacementId();
        return StringUtils.toInteger(placementId, -1);
    }
    
    @Override
    public void destroy() {
        super.destroy();
    }
    
    /**
     * Registered views route clicks to this handler, which does nothing. Click tracking is in
     * onSelfTrackClick.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onSelfTrackClick() {
        // The local copy keeps the checked bean stable for the rest of the method. With no bean,
        // nothing at all happens.
        GomoAdBean adData = this.adData;
        if (adData != null) {
            RedirectClickHandler redirectClickHandler = new RedirectClickHandler(adData);
            redirectClickHandler.startClick();
            MixedAdListener listener = null;
            if (listenerRef != null) {
                listener = listenerRef.get();
            }
            if (listener != null) {
                listener.onAdClicked(this);
            }
            
            // Receives the same redirect handler that started the click, and runs whether or not a
            // listener was still there to notify.
            IntelligentApi.informGomoAdClick(AdManager.getGlobalContext(), redirectClickHandler);
        }
    }
    
    @Override
    protected void onSelfTrackShow() {
        final GomoAdBean adData = this.adData;
        // The database write happens once per instance and off the calling thread, with the key
        // captured first. The listener's onImpression below runs on every call.
        if (!impressionReported && adData != null) {
            impressionReported = true;
            // 使用广告的key记录展示信息
            final String adKey = adData.getAdKey();
            // 在新线程中将展示广告信息保存到数据库
            AdThread adThread = new AdThread(new Runnable() {
                @Override
                public void run() {
                    // 保存展示信息
                    ShownAdDao.getInstance(AdManager.getGlobalContext()).saveShownAd(adKey);
                }
            });
            adThread.start();
        }
        MixedAdListener listener = null;
        if (listenerRef != null) {
            listener = listenerRef.get();
        }
        if (listener != null) {
            listener.onImpression(this);
        }
    }

    @Override
    protected Statistics.IStatisticInfo getISIimpl() {
        // Builds statistics info around a redirect handler for the bean, or returns null when
        // adData is not set.
        StatisticInfoImpl isiImpl = null;
        if (adData != null) {
            RedirectClickHandler redirectClickHandler = new RedirectClickHandler(adData);
            isiImpl = new StatisticInfoImpl(redirectClickHandler);
        }
        return isiImpl;
    }

}
