/*
 * Turns the app-info list carried by the module bean into native ads, one instance per app that is
 * not installed and, when the request asks for it, not already shown. startLoadAd runs on one
 * instance, keeps the first remaining bean for itself, builds new instances for the rest and
 * reports all of them through onMultiAdLoaded. The getters then read each instance's own bean.
 * Registered views get this object as click listener, while onSelfTrackClick and onSelfTrackShow
 * use the weakly held listener, and onSelfTrackShow writes shown ad keys to ShownAdDao on a
 * background AdThread.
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
import com.tortetix.ad.data.http.control.bean.AppInfoBean;
import com.tortetix.ad.manager.AdManager;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.statistic.Statistics;
import com.jb.ga0.commerce.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 使用模块数据中的应用信息列表生成的Native广告，一次加载返回多个广告
 */
public class AppInfoNativeAd extends NativeAd<AppInfoNativeAd> implements View.OnClickListener {
    
    /**
     * Bean behind every getter. It is null until startLoadAd or the two-argument constructor sets
     * it, and destroy clears it again, after which the getters return null.
     */
    private AppInfoBean adData;
    /**
     * Held weakly so this ad does not keep the listener alive, which is why every use checks get()
     * for null. Only startLoadAd assigns it, on the instance that runs the load.
     */
    private WeakReference<MixedAdListener> listenerRef;
    /**
     * Guards the ShownAdDao write in onSelfTrackShow, so each instance records its ad key at most
     * once even when the show hook runs repeatedly.
     */
    private boolean impressionReported;
    
    /**
     * Builds one of the extra ads in startLoadAd. It shares the loader's data wrapper but holds
     * its own bean.
     */
    AppInfoNativeAd(AppInfoBean adData, AdDataWrapper dataWrapper) {
        this(dataWrapper);
        this.adData = adData;
    }
    
    public AppInfoNativeAd(AdDataWrapper dataWrapper) {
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
        String subtitle = null;
        if (adData != null) {
            subtitle = adData.getSubtitle();
        }
        return subtitle;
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
        String context = null;
        if (adData != null) {
            context = adData.getSocialContext();
        }
        return context;
    }

    @Override
    public Rating getAdStarRating() {
        // Parses the bean's rating string. A null or non-numeric string makes parseDouble throw,
        // and the catch turns that into a null result. For example "4.5" gives Rating(0, 4.5),
        // while "n/a" or a missing bean gives null.
        Rating rating = null;
        String ratingStr = null;
        if (adData != null) {
            ratingStr = adData.getRating();
        }
        try {
            double dRating = Double.parseDouble(ratingStr);
            rating = new Rating(0, dRating);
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
        // The container and each supplied clickable view get this object as listener. A null or
        // empty list leaves only the container registered.
        containerView.setOnClickListener(this);
        if (clickableViews != null && !clickableViews.isEmpty()) {
            for (View view : clickableViews) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void thirdUnregisterView(ViewGroup containerView, List<View> clickableViews) {
        // Mirrors registration by clearing the listener on the same container and views.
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
        // 获取模块数据中的应用信息列表
        List<AppInfoBean> beans = getModuleBean().getAppInfoList();
        // An absent or empty app-info list reports NO_FILL at once, without reading ShownAdDao.
        if (beans == null || beans.isEmpty()) {
            listener.onError(this, AdStatusCode.NO_FILL);
        } else {
            List<AppInfoBean> filterBeans = new ArrayList<>();
            // The shown keys are read once, before the loop, and every bean is checked against
            // that one list.
            List<String> adKeys = ShownAdDao.getInstance(context).getShownAdKeys();
            for (AppInfoBean bean : beans) {
                // && binds tighter than ||, so an installed app is always skipped, and the
                // shown-key check applies only when mNeedShownFilter is set. Example: beans A
                // (installed), B (already shown, filter on) and C leave only C.
                String packageName = bean.getPackageName();
                // 1、已经安装了该应用，则不展示广告
                // 2、需要展示过滤时，跳过已经展示过的广告
                if (AppUtils.isAppExist(context, packageName)
                        || params.mNeedShownFilter && adKeys.contains(bean.getAdKey())) {
                    // 跳过该广告
                } else {
                    filterBeans.add(bean);
                }
            }

            // When every bean was filtered out, the load also ends in NO_FILL.
            if (filterBeans.isEmpty()) {
                listener.onError(this, AdStatusCode.NO_FILL);
            } else {
                List<AppInfoNativeAd> ads = new ArrayList<>();
                // This instance takes the first remaining bean and new instances take the rest.
                // Because this is added last, beans [b1, b2, b3] are reported as [ad(b2), ad(b3),
                // this(b1)].
                this.adData = filterBeans.get(0);
                for (int i = 1; i < filterBeans.size(); i++) {
                    AppInfoNativeAd appInfoNativeAd = new AppInfoNativeAd(filterBeans.get(i), getDataWrapper());
                    ads.add(appInfoNativeAd);
                }
                // append is called only when extra ads exist. With a single remaining bean, the
                // list passed to onMultiAdLoaded holds just this instance.
                if (!ads.isEmpty()) {
                    append(ads);
                }
                ads.add(this);
                listener.onMultiAdLoaded(ads);
            }
        }
    }
    
    @Override
    public void destroy() {
        super.destroy();
        // With adData gone, onSelfTrackClick and getISIimpl do nothing, and onSelfTrackShow skips
        // its database write.
        this.adData = null;
    }
    
    /**
     * Clicks on the registered views arrive here and do nothing in this class. Redirect and
     * listener notification are done in onSelfTrackClick.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onSelfTrackClick() {
        // adData is read into a local once, so the null check and the redirect use the same bean.
        // With no bean, neither the redirect nor onAdClicked happens.
        AppInfoBean appInfoBean = this.adData;
        if (appInfoBean != null) {
            RedirectClickHandler redirectClickHandler = new RedirectClickHandler(appInfoBean);
            redirectClickHandler.startClick();
            MixedAdListener listener = null;
            if (listenerRef != null) {
                listener = listenerRef.get();
            }
            if (listener != null) {
                listener.onAdClicked(this);
            }
        }
    }
    
    @Override
    protected void onSelfTrackShow() {
        final AppInfoBean appInfoBean = this.adData;
        // The key is copied into a final local before the thread starts, so the background write
        // does not read adData later.
        if (!impressionReported && appInfoBean != null) {
            impressionReported = true;
            // 使用广告的key记录展示信息
            final String adKey = appInfoBean.getAdKey();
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
        // Unlike the database write, onImpression fires on every call, as long as the listener is
        // still reachable.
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
        // Wraps a redirect handler for the current bean in statistics info, or returns null when
        // there is no bean.
        AppInfoBean appInfoBean = this.adData;
        StatisticInfoImpl isiImpl = null;
        if (appInfoBean != null) {
            RedirectClickHandler redirectClickHandler = new RedirectClickHandler(appInfoBean);
            isiImpl = new StatisticInfoImpl(redirectClickHandler);
        }
        return isiImpl;
    }
}
