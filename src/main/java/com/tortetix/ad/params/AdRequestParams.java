package com.tortetix.ad.params;

import com.tortetix.ad.ads.AdLoadListener;
import com.tortetix.ad.ads.unknown.IUnknownAdLoader;
import com.tortetix.ad.data.http.control.bean.BaseModuleDataItemBean;
import com.tortetix.ad.params.cfg.FacebookAdConfig;
import com.tortetix.ad.params.cfg.IronScrAdConfig;
import com.tortetix.ad.params.cfg.MoPubAdConfig;
import com.tortetix.ad.params.cfg.S2SParams;
import com.vungle.publisher.AdConfig;

/**
 * What one load asks for: the virtual module, its listener, and the caller's optional filters and network configs.
 */
public class AdRequestParams {

	/** Whether the modules of a control answer are loaded. */
	public interface AdControlInterceptor {
		boolean isLoadAd(BaseModuleDataItemBean module);
	}

	/** Whether a module's source is tried. */
	public interface AdSourceInterceptor {
		boolean continueLoadingAd(BaseModuleDataItemBean module);
	}

	/** A set of sources or ad types. */
	public interface AdSourceArray {
		boolean isContain(BaseModuleDataItemBean module);
	}

	/**
	 * The builder sets only the context, module id and listener; every other field keeps its
	 * default (null, false, or the values given here) until the caller sets it.
	 */
	public AdContext mContext;
	public int mVirtualModuleId;
	public String mTabCategory;
	public AdLoadListener mAdLoadListener;
	/**
	 * True by default, unlike the other flags.
	 */
	public boolean mIsRequestData = true;
	public AdControlInterceptor mAdControlInterceptor;
	public AdSourceInterceptor mAdSourceInterceptor;
	public AdSourceArray mFilterAdSourceArray;
	public AdSourceArray mSupportAdObjectTypeArray;
	public IUnknownAdLoader mIUnknownAdLoader;
	/**
	 * False by default, so nothing is filtered on what was already shown unless the caller asks.
	 */
	public boolean mNeedShownFilter;
	public S2SParams mS2SParams;
	public FacebookAdConfig mFacebookAdConfig;
	public MoPubAdConfig mMoPubAdConfig;
	public IronScrAdConfig mIronScrAdConfig;
	public AdConfig mVungleAdConfig;
	/** How often the module was shown; negative skips the frequency check. */
	public int mShownCount = -1;

	/**
	 * Still -1 when the caller never set it.
	 */
	public int getShownCount() {
		return mShownCount;
	}
}
