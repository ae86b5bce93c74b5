/*
 * Process-wide entry point of the ad library, created once and bound to the application context.
 * Creating it runs init, which sets up product data, statistics and the avoid manager, and
 * schedules the intelligent-preload start. The other methods pass ad loading, no-ad checks and app
 * open or close notices to these components, each with the stored context.
 */
package com.tortetix.ad.manager;

import android.content.Context;
import android.content.Intent;

import com.tortetix.ad.avoid.AvoidChecker;
import com.tortetix.ad.avoid.ref.AvoidManager;
import com.tortetix.ad.client.Product;
import com.tortetix.ad.data.init.AdDataInitializer;
import com.tortetix.ad.data.http.ServerConfig;
import com.tortetix.ad.fbreplace.FbReplaceManager;
import com.tortetix.ad.loader.AdLoaderFactory;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.statistic.manager.StatisticManager;
import com.tortetix.ad.utils.Preconditions;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;
import com.evrotia.commerce.ad.intelligent.api.IntelligentApi;

/**
 * 广告管理者
 */
public class AdManager {

	/**
	 * Holds the application context when there is one, else the given context, so the singleton
	 * keeps the application context rather than the caller's.
	 */
	private Context mContext;
	private Product mProduct;
	private static volatile AdManager sInstance;

	private AdManager(Context context) {
		Preconditions.checkNotNull(context, "AdManager:context should not be null!");
		mContext = context.getApplicationContext();
		if (mContext == null) {
			mContext = context;
		}
	}

	/**
	 * Double-checked locking on a volatile field. init runs inside the lock, once, and the instance
	 * is published only after it, so other threads never see it half set up.
	 */
	public static AdManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (AdManager.class) {
				if (sInstance == null) {
					AdManager manager = new AdManager(context);
					manager.init();
					sInstance = manager;
				}
			}
		}
		return sInstance;
	}

	/**
	 * Needs getInstance to have run first; until then sInstance is null.
	 */
	public static Context getGlobalContext() {
		Preconditions.checkNotNull(sInstance, "Should init AdManager first!");
		return sInstance.getContext();
	}

	public Product getProduct() {
		return mProduct;
	}

	/**
	 * Static setting on ServerConfig, not tied to this instance.
	 */
	public void setTestServer(boolean enable) {
		ServerConfig.setTestServer(enable);
	}

	/**
	 * 请求广告
	 */
	public void loadAd(AdRequestParams requestParams) {
		Preconditions.checkNotNull(requestParams);
		// Each call builds a new loader, so each request gets its own control request and
		// listener.
		AdLoaderFactory.create(requestParams).loadAd();
	}

	public boolean isNoAd() {
		return AvoidChecker.getInstance(getContext()).isNoad();
	}

	/**
	 * 通知后台，app打开
	 * @param packageName Package name
	 */
	public void informAppOpen(String packageName) {
		// The package name goes to the intelligent service as the single argument of the onGPOpen
		// command.
		IntelligentApi.startServiceWithCommand(getContext(), "onGPOpen", new String[] { packageName });
	}

	/**
	 * 通知后台，app关闭
	 */
	public void informAppClose(String packageName) {
		IntelligentApi.startServiceWithCommand(getContext(), "onGPClose", new String[] { packageName });
	}

	/**
	 * 开启/关闭智能预加载
	 */
	public void configIntelligentPreload(boolean allow) {
		IntelligentApi.configIntelligentPreload(getContext(), allow);
	}

	public boolean isNoad() {
		return isNoad(false);
	}

	/**
	 * 检测当前是否满足noad条件
	 */
	public boolean isNoad(boolean input) {
		return AvoidManager.getInstance(getContext()).resolveNoad(input);
	}

	/**
	 * 请求noad检测，结果通过listener异步回调
	 */
	public void requestNoad(boolean input, AvoidManager.NoadListener noadListener) {
		AvoidManager.getInstance(getContext()).requestNoad(input, noadListener);
	}

	/**
	 * 计算与指定时间之间的天数
	 */
	public int calculateCDays(long compareTime) {
		return AvoidManager.getInstance(getContext()).calculateCDays(compareTime);
	}

	protected Context getContext() {
		return mContext;
	}

	private void init() {
		mProduct = new Product(getContext());

		AdDataInitializer.init(getContext());
		// 智能预加载
		CustomThreadExecutorProxy.getInstance().runOnAsyncThread(new Runnable() {

			@Override
			public void run() {
				// Scheduled on the proxy's async thread with 5000 as its second argument. It reads
				// mProduct, which init sets before scheduling this task.
				IntelligentApi.init(getContext(), mProduct.getCid(), mProduct.getDataChannel(), mProduct.getGoId(),
						mProduct.getBuyChannel(), mProduct.getEntranceId());
			}
		}, 5000);
		// 统计
		StatisticManager.getInstance(getContext()).init();
		// initSelfCalFlag is called before the first getInstance of AvoidManager.
		AvoidManager.initSelfCalFlag(getContext());
		// 初始化AvoidManager
		AvoidManager.getInstance(getContext());

		// Started last, after the statistics and avoid managers have been set up.
		FbReplaceManager.getInstance(mContext).start();
	}

	/**
	 * Activity开始时调用
	 */
	public void onStartActivity(Context context, Intent intent) {
		// Uses the passed context, not the stored one, for the statistics call.
		StatisticManager.getInstance(context).onActivityStart(context, intent);
	}

}
