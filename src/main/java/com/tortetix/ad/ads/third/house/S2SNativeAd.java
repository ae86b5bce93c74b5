/*
 * Wraps ads returned by S2SAdRequest, which also receives params.mS2SParams, as native ads.
 * startLoadAd filters out apps that are installed and, when asked, ads that were already shown. It
 * keeps the first remaining bean on this instance and reports it together with one new S2SNativeAd
 * for each other bean. The extra ads share the loader's weak listener reference, so their click
 * and impression hooks notify the same listener. Each instance records its ad key in ShownAdDao on
 * an AdThread the first time it is shown.
 */
package com.tortetix.ad.ads.third.house;

import android.text.TextUtils;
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
import com.tortetix.ad.data.http.s2s.bean.S2SAdBean;
import com.tortetix.ad.data.http.s2s.S2SAdRequest;
import com.tortetix.ad.manager.AdManager;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.statistic.Statistics;
import com.tortetix.ad.utils.StringUtils;
import com.jb.ga0.commerce.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过S2S请求获取到的Native广告
 */
public class S2SNativeAd extends NativeAd<S2SNativeAd> implements View.OnClickListener {
    
    /**
     * Bean for all getters and tracking hooks; null until set by startLoadAd or by the
     * two-argument constructor.
     */
    private S2SAdBean adData;
    /**
     * Weak listener reference, shared by all ads created in one startLoadAd call.
     */
    private WeakReference<MixedAdListener> listenerRef;
    /**
     * Limits the ShownAdDao write to the first onSelfTrackShow call on this instance.
     */
    private boolean impressionReported;
    
    /**
     * Creates an ad already bound to a bean; startLoadAd uses it for every remaining bean after
     * the first.
     */
    public S2SNativeAd(S2SAdBean adData, AdDataWrapper dataWrapper) {
        this(dataWrapper);
        this.adData = adData;
    }
    
    public S2SNativeAd(AdDataWrapper dataWrapper) {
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
            // An empty or null cover URL falls back to the bean's image URL. For example, cover ""
            // with image "i.png" gives "i.png", while cover "c.png" wins over any image URL.
            String imageUrl = TextUtils.isEmpty(adData.getCoverUrl()) ? adData.getImageUrl() : adData.getCoverUrl();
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
        // The title doubles as the subtitle.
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
        // The body doubles as the social context.
        return getAdBody();
    }

    @Override
    public Rating getAdStarRating() {
        // No rating is offered for these ads.
        return null;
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
        // The placement ID is converted by getPlacementIdAsInt; the request flags and S2S
        // parameters come straight from params.
        List<S2SAdBean> beans = S2SAdRequest.requestAds(context, getModuleBean(),
                getVMId(), getPlacementIdAsInt(), params.mIsRequestData, params.mS2SParams);
        if (beans == null || beans.isEmpty()) {
            listener.onError(this, AdStatusCode.NO_FILL);
        } else {
            List<S2SAdBean> filterBeans = new ArrayList<>();
            List<String> adKeys = ShownAdDao.getInstance(context).getShownAdKeys();
            for (S2SAdBean bean : beans) {
                // && binds tighter than ||, so installation alone excludes a bean, while an
                // already shown key excludes it only when mNeedShownFilter is set.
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
                List<S2SNativeAd> ads = new ArrayList<>();
                // Beans [b1, b2, b3] give this instance b1, and the reported list becomes [ad(b2),
                // ad(b3), this(b1)].
                this.adData = filterBeans.get(0);
                for (int i = 1; i < filterBeans.size(); i++) {
                    S2SNativeAd s2sNativeAd = new S2SNativeAd(filterBeans.get(i), getDataWrapper());
                    // Passing the same WeakReference lets clicks and impressions on extra ads
                    // reach the loader's listener.
                    s2sNativeAd.listenerRef = listenerRef;
                    ads.add(s2sNativeAd);
                }
                // append runs even when no extra ads were created.
                append(ads);
                ads.add(this);
                listener.onMultiAdLoaded(ads);
            }
        }
    }

    /**
     * Converts the string placement ID, passing -1 as the default argument to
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
     * Clicks on registered views reach this empty handler. Redirect and listener notification live
     * in onSelfTrackClick.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onSelfTrackClick() {
        // Starts the redirect for this instance's bean, then notifies the listener if it is still
        // reachable. Nothing happens without a bean.
        S2SAdBean adData = this.adData;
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
        }
    }
    
    @Override
    protected void onSelfTrackShow() {
        final S2SAdBean adData = this.adData;
        // The key is taken into a final local so the background thread saves the key of the bean
        // seen here.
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
        // onImpression is sent on every call, not only the first.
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
        // Returns statistics info around a redirect handler for the bean, or null without one.
        StatisticInfoImpl isiImpl = null;
        if (adData != null) {
            RedirectClickHandler redirectClickHandler = new RedirectClickHandler(adData);
            isiImpl = new StatisticInfoImpl(redirectClickHandler);
        }
        return isiImpl;
    }

}
