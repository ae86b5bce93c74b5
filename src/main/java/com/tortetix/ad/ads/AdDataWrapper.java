/*
 * Bundles what one ad load needs. It copies the virtual module id, context, tab category and load
 * listener out of AdRequestParams at construction, holds the module config and the SeqLock to
 * notify, and keeps the params themselves only weakly. BaseAd reads these package-private fields
 * during a load.
 */
package com.tortetix.ad.ads;

import com.tortetix.ad.data.http.control.bean.BaseModuleDataItemBean;
import com.tortetix.ad.loader.SeqLock;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;

import java.lang.ref.WeakReference;

/**
 * 广告数据管理类
 */
public class AdDataWrapper {
    /**
     * 虚拟模块id
     */
    final int virtualModuleId;
    /**
     * 模块相关配置
     */
    final BaseModuleDataItemBean moduleBean;
    /**
     * 广告请求参数
     */
    final WeakReference<AdRequestParams> requestParamsRef;
    /**
     * BaseAd's load callback calls notifySuccess or notifyError on this once per finished load.
     */
    final SeqLock loader;
    /**
     * tab的分类
     */
    final String tabCategory;
    /**
     * 回调
     */
    AdLoadListener adLoadListener;
    /**
     * 上下文
     */
    private AdContext adContext;

    /**
     * 构造方法
     */
    public AdDataWrapper(BaseModuleDataItemBean moduleDataItemBean, AdRequestParams requestParams, SeqLock loader) {
        // requestParams must be non-null. Since only a weak reference is kept,
        // requestParamsRef.get() can later return null once nothing else holds the params.
        virtualModuleId = requestParams.mVirtualModuleId;
        adContext = requestParams.mContext;
        moduleBean = moduleDataItemBean;
        this.loader = loader;
        tabCategory = requestParams.mTabCategory;
        adLoadListener = requestParams.mAdLoadListener;
        requestParamsRef = new WeakReference<>(requestParams);
    }

    public AdContext getAdContext() {
        return adContext;
    }

    public void setAdContext(AdContext adContext) {
        // A null argument is ignored and the previous context is kept.
        if (adContext != null) {
            this.adContext = adContext;
        }
    }

    /**
     * 获取模块配置中的fbTabId
     */
    public String getFbTabId() {
        return moduleBean.getFbTabId();
    }
}
