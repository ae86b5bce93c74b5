/*
 * Lets an external IUnknownAdLoader load an ad whose style is not known here. The loader receives
 * this object and the caller's listener directly and reports results itself. The two getters
 * expose the module data the loader can use to decide what to load.
 */
package com.tortetix.ad.ads.unknown;

import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.BaseAd;
import com.tortetix.ad.data.http.control.bean.BaseModuleDataItemBean;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.utils.Preconditions;

/**
 * 未知广告
 */
public class UnknownStyleAd extends BaseAd {
    /** Loader */
    private IUnknownAdLoader mIUnknownAdLoader;

    public UnknownStyleAd(IUnknownAdLoader loader, AdDataWrapper dataWrapper) {
        super(dataWrapper);
        // A null loader throws at construction.
        Preconditions.checkNotNull(loader, "OuterAdLoader should not be null!");
        mIUnknownAdLoader = loader;
    }

    @Override
    protected void startLoadAd(AdContext ctx, AdRequestParams requestParams, MixedAdListener l) {
        // The caller's listener goes to the loader unwrapped. The loader is then dropped, so each
        // instance may load only once.
        mIUnknownAdLoader.loadUnknownStyleAd(ctx, this, l);
        mIUnknownAdLoader = null;
    }

    /**
     * 获取广告来源类型
     */
    public final int getAdSourceType() {
        // Reads the source type from the module bean on every call.
        return getModuleBean().getAdvDataSource();
    }

    /**
     * 获取广告模块数据
     */
    public final BaseModuleDataItemBean getAdSourceInfo() {
        return getModuleBean();
    }


    @Override
    public void destroy() {
        mIUnknownAdLoader = null;
    }
}
