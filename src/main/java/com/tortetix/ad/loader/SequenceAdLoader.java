/*
 * Tries the configured modules one at a time on the loader thread. It stops at the first success
 * and reports NO_FILL when no module succeeds.
 */
package com.tortetix.ad.loader;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.AdFactory;
import com.tortetix.ad.ads.BaseAd;
import com.tortetix.ad.data.http.control.bean.BaseModuleDataItemBean;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.utils.AdLog;
import com.tortetix.ad.utils.Preconditions;

import java.util.List;

public class SequenceAdLoader extends BaseAdLoader {

	public SequenceAdLoader(AdRequestParams requestParams) {
		super(requestParams);
	}

	@Override
	protected void loadModules(List<BaseModuleDataItemBean> moduleList) {
		Preconditions.checkNotNull(moduleList, "SequenceAdLoader moduleList can not be empty!");
		SeqLock seqLock = new SeqLock();
		BaseAd ad;
		// Modules whose ad cannot be created are skipped, and a success signalled through the
		// shared lock ends the loop before the next module.
		for (BaseModuleDataItemBean module : moduleList) {
			if(!seqLock.isPending()) {
				break;
			}
			ad = AdFactory.createAd(getContext(), requestParams, module, seqLock);
			if (ad == null) {
				AdLog.i(getModuleId(), "Invalid Ad", "filtered or not supported or intercepted or unknown Ad(Source/Type)");
				continue;
			}
			// loadAd is called while this thread holds the lock's monitor, and wait releases it. A
			// notify sent from another thread during loadAd therefore waits for the monitor until
			// this thread is waiting.
			synchronized (seqLock) {
				ad.loadAd();
				seqLock.await();
			}
		}
		
		if (seqLock.isPending()) {
			requestParams.mAdLoadListener.onError(null, AdStatusCode.NO_FILL);
		}
	}
}
