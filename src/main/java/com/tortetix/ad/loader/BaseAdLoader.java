/*
 * Drives one ad request: loadAd checks connectivity and then asks the control request for module
 * configuration, whose answer comes back through onFinish. onFinish stops the request on a failed
 * control call, a client interceptor veto or a reached frequency cap, and reports each case once
 * through the request's load listener. Otherwise it hands the module list to a new background
 * thread. Subclasses decide how the modules are loaded by implementing loadModules, which runs on
 * that thread.
 */
package com.tortetix.ad.loader;

import android.content.Context;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.thread.AdThread;
import com.tortetix.ad.avoid.AvoidChecker;
import com.tortetix.ad.data.http.control.AdControlRequestListener;
import com.tortetix.ad.data.http.control.ControlRequest;
import com.tortetix.ad.data.http.control.bean.BaseModuleDataItemBean;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.utils.AdLog;
import com.tortetix.ad.utils.NetworkUtils;

import java.util.List;

public abstract class BaseAdLoader implements AdControlRequestListener, AdLoader {
	protected AdRequestParams requestParams;
	/**
	 * Created once per loader with this object as its listener, so its result arrives in onFinish.
	 */
	private ControlRequest controlRequest;

	public BaseAdLoader(AdRequestParams requestParams) {
		this.requestParams = requestParams;
		controlRequest = new ControlRequest(requestParams.mContext, requestParams, this);
	}

	@Override
	public final void loadAd() {
		AdLog.i(getModuleId(), "loadAdBean");

		// The avoid check runs before the network test, so it happens even when the request then
		// fails for lack of network.
		AvoidChecker.getInstance(getContext()).detect();

		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			AdLog.w(getModuleId(), "loadAdBean", "Fail, Network unavailable");
			requestParams.mAdLoadListener.onError(null, AdStatusCode.NO_NETWORK);
			return;
		}

		controlRequest.request(requestParams.mIsRequestData);
	}

	@Override
	public final void onFinish(final AdStatusCode controlError, final BaseModuleDataItemBean requestDataInfo,
			final List<BaseModuleDataItemBean> moduleList) {
		AdLog.i(getModuleId(), "loadAdBean", "onControlFinish ", controlError.toString());

		if (!controlError.success()) {
			requestParams.mAdLoadListener.onError(null, controlError);
			return;
		}

		if (AdLog.isShowLog()) {
			for (BaseModuleDataItemBean module : moduleList) {
				AdLog.i(getModuleId(), "AdSource", module.toString());
			}
		}

		if (requestParams.mAdControlInterceptor != null
				&& !requestParams.mAdControlInterceptor.isLoadAd(requestDataInfo)) {
			AdLog.e(getModuleId(), "loadAdBean", "Fail, Client canceled");
			requestParams.mAdLoadListener.onError(null, AdStatusCode.CLIENT_CANCEL);
			return;
		}

		// 检查已展示次数是否达到第一个模块的广告频次上限
		int showCountLimit = requestParams.getShownCount();

		// A negative shown count skips the cap check. With a cap of 3 on the first module, a shown
		// count of 3 fails with SHOWCOUNT_LIMIT, while 2 goes on. A null first module or a cap of
		// 0 means no cap.
		if (showCountLimit >= 0) {
			BaseModuleDataItemBean firstModuleData = moduleList.get(0);
			int maxPage = firstModuleData != null ? firstModuleData.getAdFrequency() : 0;
			if (maxPage > 0 && showCountLimit >= maxPage) {
				requestParams.mAdLoadListener.onError(null, AdStatusCode.SHOWCOUNT_LIMIT);
				return;
			}
		}

		// Loading moves off the calling thread because SequenceAdLoader blocks while each ad
		// loads.
		new AdThread("AdLoader", new ModuleListTask(moduleList)).start();
	}

	protected final Context getContext() {
		return requestParams.mContext;
	}

	protected final int getModuleId() {
		return requestParams.mVirtualModuleId;
	}

	protected abstract void loadModules(List<BaseModuleDataItemBean> moduleList);

	class ModuleListTask implements Runnable {
		final List<BaseModuleDataItemBean> modules;

		ModuleListTask(List<BaseModuleDataItemBean> modules) {
			this.modules = modules;
		}

		@Override
		public void run() {
			loadModules(modules);
		}

	}

}
