/*
 * Abstract base for a single ad. loadAd runs the subclass's startLoadAd on a new thread and gives
 * it a LoadCallback, after arming a 30-second timeout and uploading a request statistic. The
 * callback accepts only the first outcome per load: it uploads the result, cancels the timer,
 * notifies the SeqLock, updates the loading and loaded flags, and calls the wrapper's load
 * listener once. ImpressionTracker uploads show and click at most once per ad object, and a click
 * implies a show.
 */
package com.tortetix.ad.ads;

import android.os.SystemClock;
import android.view.View;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.thread.AdThread;
import com.tortetix.ad.ads.Interstitial.InterstitialAd;
import com.tortetix.ad.ads.media.VideoAd;
import com.tortetix.ad.ads.unknown.UnknownStyleAd;
import com.tortetix.ad.data.http.control.bean.BaseModuleDataItemBean;
import com.tortetix.ad.manager.AdManager;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.statistic.Statistics;
import com.tortetix.ad.tracker.ITrack;
import com.tortetix.ad.utils.AdLog;
import com.tortetix.ad.utils.LoadTimer;
import com.tortetix.ad.utils.Preconditions;
import com.evrotia.commerce.ad.intelligent.api.IntelligentApi;

import java.util.Arrays;
import java.util.List;

/**
 * 基础广告抽象类
 */
public abstract class BaseAd implements Ad {
    /**
     * 显示或点击统计
     */
    protected ImpressionTracker mShowClickStatistic;
    /**
     * 广告行为监听
     */
    protected AdBehaveListener mAdListener;
    /**
     * 广告管理类
     */
    private final AdDataWrapper mDataWrapper;
    /**
     * 广告回调
     */
    private final LoadCallback mLoadAdCallbackImpl;
    /**
     * 广告是否正在下载
     */
    private boolean mLoading = false;
    /**
     * 广告是否已经下载
     */
    private boolean mLoaded = false;
    /**
     * 广告id
     */
    private final String mPlacementId;

    /**
     * 构造方法
     */
    public BaseAd(AdDataWrapper dataWrapper) {
        mDataWrapper = dataWrapper;
        String[] fbIds = mDataWrapper.moduleBean.getFbIds();
        // The first configured id becomes the placement id, or "" when the module has none.
        mPlacementId = fbIds != null && fbIds.length > 0 ? fbIds[0] : "";
        mLoadAdCallbackImpl = new LoadCallback();
        mShowClickStatistic = new ImpressionTracker();
    }

    /**
     * 设置广告行为监听
     */
    final public void setAdListener(AdBehaveListener adListener) {
        mAdListener = adListener;
    }

    @Override
    public final void loadAd() {
        // Calls while a load is running or after success are ignored. After an error only mLoading
        // is cleared, so loadAd can be called again.
        if (isLoading() || isAdLoaded()) {
            return;
        }
        // The flag is set before the thread starts, so an immediate second call returns early.
        setLoading(true);
        AdThread adThread = new AdThread("JuniorAd:loadAd", new Runnable() {

            @Override
            public void run() {
                LoadTimer timer = new LoadTimer();
                // Timing starts before scheduling, so the callback's timer is set before onTimeout
                // can fire.
                mLoadAdCallbackImpl.startTiming(timer);
                timer.schedule(30 * 1000, mLoadAdCallbackImpl, null);
                Statistics.uploadRequest(BaseAd.this, mDataWrapper.moduleBean, mDataWrapper.tabCategory);

                // The module config is converted to text only when logging is on.
                String info = (AdLog.isShowLog()) ? BaseAd.this.getModuleBean().toString() : "";
                AdLog.i(getVMId(), "startLoadAd", "info->", info);

                // Runs on the worker thread. The request params can be null here if they were
                // collected.
                startLoadAd(mDataWrapper.getAdContext(), mDataWrapper.requestParamsRef.get(), mLoadAdCallbackImpl);
            }

        });
        adThread.start();
    }


    @Override
    public final String getPlacementId() {
        return mPlacementId;
    }

    /**
     * 广告是否正在下载
     */
    protected final boolean isLoading() {
        return mLoading;
    }

    /**
     * 广告是否已经下载
     */
    protected final boolean isAdLoaded() {
        return mLoaded;
    }

    /**
     * 广告管理类
     */
    protected final AdDataWrapper getDataWrapper() {
        return mDataWrapper;
    }

    /**
     * 虚拟模块id
     */
    protected final int getVMId() {
        return mDataWrapper.moduleBean.getVirtualModuleId();
    }

    /**
     * 模块相关配置
     */
    protected final BaseModuleDataItemBean getModuleBean() {
        return mDataWrapper.moduleBean;
    }

    /**
     * tab分类id
     */
    protected final String getTabCategory() {
        return mDataWrapper.tabCategory;
    }


    /**
     * 设置是否正在下载
     */
    private void setLoading(boolean isLoading) {
        mLoading = isLoading;
    }

    private void setLoading(boolean isLoading, boolean isLoaded) {
        mLoading = isLoading;
        mLoaded = isLoaded;
    }

    /**
     * Only CLICK and SHOW reach the listener. The other behave types are ignored, and a null
     * listener drops both.
     */
    private void informAdBehaveListener(AdBehaveListener.BehaveType type, Ad ad) {
        if (mAdListener == null) {
            return;
        }

        switch (type) {
            case CLICK:
                mAdListener.onAdClicked(ad);
                break;
            case SHOW:
                mAdListener.onImpression(ad);
                break;
            default:
                break;
        }
    }

    /**
     * 广告已经加载，用于MultiLinkAd一加载完成就设置loaded
     */
    protected final void setLoaded() {
        // Only a MultiLinkAd may be marked loaded this way; any other subclass fails the state
        // check. MultiLinkAd.setNext uses this for chained ads.
        Preconditions.checkState(this instanceof MultiLinkAd, "Only IMultiLinked entry can call this constructor!");
        setLoading(false, true);
    }

    /**
     * 子类调用父类进行自我跟踪，完成showstatistic等统计
     */
    protected void onSelfTrackShow() {
    }

    /**
     * 子类调用父类进行自我跟踪，完成clickstatistic等统计
     */
    protected void onSelfTrackClick() {
    }

    /**
     * 子类需要告诉父类接口信息，父类去上报show和click
     */
    protected Statistics.IStatisticInfo getISIimpl() {
        // Subclasses override this. The default null is passed through as the statistics info for
        // show and click uploads.
        return null;
    }

    /**
     * 同一个广告重复点击，只上报一次
     */
    public final class ImpressionTracker implements ITrack {

        /**
         * The flags belong to this tracker, and each BaseAd creates one, so the once-only rule
         * holds per ad object.
         */
        private boolean impressed;
        private boolean clicked;

        ImpressionTracker() {
        }

        @Override
        public void onWindowVisChanged(int visibility) {
            // Only VISIBLE counts. onSelfTrackShow runs on every such change, even though
            // reportShow uploads only the first time.
            if (visibility == View.VISIBLE) {
                AdLog.i(getVMId(), "JuniorAdTracker", "onAdShow");
                reportShow(BaseAd.this, getModuleBean(), getTabCategory());
                onSelfTrackShow();
            }
        }

        @Override
        public void onClick() {
            AdLog.i(getVMId(), "JuniorAdTracker", "onAdClick");
            reportClick(BaseAd.this, getModuleBean(), getTabCategory());
            onSelfTrackClick();
        }

        /**
         * Synchronized on the tracker, so concurrent callers see the flags consistently.
         * reportClick re-entering here is allowed because Java monitors are reentrant.
         */
        private synchronized void reportShow(Ad ad, BaseModuleDataItemBean adBizDataItemBean, String tabCategory) {
            //同一个广告展示多次，只上报一次
            if (impressed) {
                return;
            }
            impressed = true;
            Statistics.IStatisticInfo iStatisticInfo = getISIimpl();
            Statistics.uploadShow(ad, adBizDataItemBean, tabCategory, iStatisticInfo);
            Statistics.uploadModuleShow(adBizDataItemBean, iStatisticInfo);
        }

        private synchronized void reportClick(Ad ad, BaseModuleDataItemBean adBizDataItemBean, String tabCategory) {
            //同一个广告点击多次，只上报一次
            if (clicked) {
                return;
            }
            clicked = true;
            //如果只点击而没有展示，则默认先报展示
            reportShow(ad, adBizDataItemBean, tabCategory);
            Statistics.IStatisticInfo iStatisticInfo = getISIimpl();
            Statistics.uploadClick(ad, adBizDataItemBean, tabCategory, iStatisticInfo);
            Statistics.uploadModuleClick(adBizDataItemBean, iStatisticInfo);
            // Only the first click sends this command through IntelligentApi, using the global
            // context.
            IntelligentApi.startServiceWithCommand(AdManager.getGlobalContext(), "self_gp"
                    , new String[]{"delay"});
        }


    }

    /**
     * 加载回调
     */
    final class LoadCallback extends LoadTimer.TimeoutListener implements MixedAdListener {
        /**
         * 加载计时器
         */
        private LoadTimer timer;
        /**
         * 是否已经结束
         */
        private boolean finished = false;
        /**
         * 开始时间
         */
        private long startTime = 0;

        /**
         * 开始计算
         */
        public void startTiming(LoadTimer timer) {
            // A new load, e.g. a retry after an error, takes the next result again.
            setFinished(false);
            // Each load gets its own timer. An error or success cancels it, and the timeout path
            // asks it whether it fired.
            this.timer = timer;
            startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onError(Ad ad, AdStatusCode adStatusCode) {
            // Only the first outcome of a load is handled. A timeout after an error, or an error
            // after success, does nothing.
            if (!isFinished()) {
                setFinished(true);
                String info = (AdLog.isShowLog()) ? getModuleBean().toString() : "";
                AdLog.w(getVMId(), "JuniorAd", "Ad error->", adStatusCode.toString(), " ",
                        info);

                // Example: TIME_OUT is uploaded as -2 and every other status as -1. Success
                // uploads the ad count instead.
                int statisticErrCode = -1;
                switch (adStatusCode) {
                    case TIME_OUT:
                        statisticErrCode = -2;
                        break;
                }
                Statistics.uploadLoadResult(BaseAd.this, mDataWrapper.moduleBean, mDataWrapper.tabCategory,
                        statisticErrCode, elapsedTime());

                // 取消超时通知
                timer.cancel();
                // 通知SeqLoader错误
                mDataWrapper.loader.notifyError();

                // mLoaded is left unchanged, so after an error the ad can be loaded again.
                setLoading(false);
            }
        }

        @Override
        public void onAdLoaded(final Ad ad) {
            onMultiAdLoaded(Arrays.asList(ad));
        }

        @Override
        public void onMultiAdLoaded(final List<? extends Ad> ads) {
            // After a timeout the load has already finished as an error; its late ads are still
            // destroyed below.
            if (!isFinished() || timer.isTimedOut()) {
                setFinished(true);

                if (timer.isTimedOut()) { // 超时释放广告
                    for (Ad ad : ads) {
                        ad.destroy();
                    }
                } else { // 未超时处理广告
                    String info = (AdLog.isShowLog()) ? getModuleBean().toString() : "";
                    AdLog.d(getVMId(), "JuniorAd", "Ad loaded->", info);

                    // The ad count is uploaded as the result code, for example 1 for a single ad
                    // from onAdLoaded.
                    Statistics.uploadLoadResult(BaseAd.this, mDataWrapper.moduleBean, mDataWrapper.tabCategory,
                            ads.size(), elapsedTime());

                    // 取消超时通知
                    timer.cancel();
                    // 通知SeqLoader成功
                    mDataWrapper.loader.notifySuccess();

                    // Marks the ad as loaded, so later loadAd calls return early.
                    setLoading(false, true);

                    AdLoadListener adLoadListener = mDataWrapper.adLoadListener;
                    if (adLoadListener != null) {
                        // The listener is cleared before it is called, so it runs once per
                        // wrapper.
                        mDataWrapper.adLoadListener = null;
                        adLoadListener.onAdLoaded(BaseAd.this);
                    }
                }
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            AdLog.i(getVMId(), "JuniorAd", "onAdClicked");
            // Only these three ad types upload show and click from here. The listener is informed
            // for every type.
            if (ad instanceof InterstitialAd || ad instanceof VideoAd || ad instanceof UnknownStyleAd) {
                mShowClickStatistic.reportClick(ad, getModuleBean(), getTabCategory());
            }
            informAdBehaveListener(AdBehaveListener.BehaveType.CLICK, ad);
        }

        @Override
        public void onImpression(Ad ad) {
            AdLog.i(getVMId(), "JuniorAd", "onAdShow");
            if (ad instanceof InterstitialAd || ad instanceof VideoAd || ad instanceof UnknownStyleAd) {
                mShowClickStatistic.reportShow(ad, getModuleBean(), getTabCategory());
            }
            informAdBehaveListener(AdBehaveListener.BehaveType.SHOW, ad);
        }

        @Override
        public void onTimeout() {
            // A timeout is handled as an error with a null ad and uploaded as -2.
            onError(null, AdStatusCode.TIME_OUT);
        }

        boolean isFinished() {
            return finished;
        }

        void setFinished(boolean finished) {
            this.finished = finished;
        }

        long elapsedTime() {
            // Measured from startTiming with elapsedRealtime, so changes to the wall clock do not
            // affect it.
            return SystemClock.elapsedRealtime() - startTime;
        }
    }

    /**
     * 导入广告
     *
     * @param context           上下文
     * @param requestParams     请求参数
     * @param mixedAdListener   导入结果监听
     */
    protected abstract void startLoadAd(AdContext context, final AdRequestParams requestParams, MixedAdListener mixedAdListener);
}
