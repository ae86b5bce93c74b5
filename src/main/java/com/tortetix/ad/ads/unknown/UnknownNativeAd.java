/*
 * Wraps native ads produced by an external IUnknownAdLoader. The public constructor keeps the
 * loader, and startLoadAd passes this wrapper and an inner listener to it. When the loader returns
 * a list of INative, the first is stored in this instance and each of the others is wrapped in a
 * new instance made by the package-private constructor, so one load can yield several ads. The
 * content getters and view hooks delegate to the stored INative and return null or do nothing
 * before it is set.
 */
package com.tortetix.ad.ads.unknown;

import android.view.View;
import android.view.ViewGroup;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.Ad;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.nativee.INative;
import com.tortetix.ad.ads.nativee.NativeAd;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link NativeAd}原生的只能知道类型,对其进行包装,最后返回真正内容即可
 * 
 * 
 */
public class UnknownNativeAd extends NativeAd<UnknownNativeAd> {
    /** Loader */
    private IUnknownAdLoader mIUnknownAdLoader;
    /** 回调实现对象 */
    private NativeListenerImpl mImpl;
    /** 具体的NativeAd对象 */
    private INative mINative;

    /**
     * Constructor
     */
    public UnknownNativeAd(IUnknownAdLoader loader, AdDataWrapper dataWrapper) {
        super(dataWrapper);
        // A null loader throws here, so startLoadAd can rely on the field being set.
        Preconditions.checkNotNull(loader, "OuterAdLoader should not be null!");
        mIUnknownAdLoader = loader;
        mImpl = new NativeListenerImpl();
    }

    /** 为了生成list,不对用户开放 */
    UnknownNativeAd(INative nAd, AdDataWrapper dataWrapper) {
        // This constructor leaves both the loader and mImpl null, so an instance built here only
        // holds an already loaded INative and must never be loaded itself.
        super(dataWrapper);
        mINative = nAd;
    }

    @Override
    public Image getAdIcon() {
        return mINative != null ? mINative.getAdIcon() : null;
    }

    @Override
    public Image getAdCoverImage() {

        return mINative != null ? mINative.getAdCoverImage() : null;
    }

    @Override
    public String getAdTitle() {
        return mINative != null ? mINative.getAdTitle() : null;
    }

    @Override
    public String getAdSubtitle() {
        return mINative != null ? mINative.getAdSubtitle() : null;
    }

    @Override
    public String getAdBody() {
        return mINative != null ? mINative.getAdBody() : null;
    }

    @Override
    public String getAdCallToAction() {
        return mINative != null ? mINative.getAdCallToAction() : null;
    }

    @Override
    public String getAdSocialContext() {
        return mINative != null ? mINative.getAdSocialContext() : null;
    }

    @Override
    public Rating getAdStarRating() {
        return mINative != null ? mINative.getAdStarRating() : null;
    }

    @Override
    public Image getAdChoicesIcon() {
        return mINative != null ? mINative.getAdChoicesIcon() : null;
    }

    @Override
    public String getAdChoicesLinkUrl() {
        return mINative != null ? mINative.getAdChoicesLinkUrl() : null;
    }

    @Override
    protected void thirdRegisterViewForInteraction(ViewGroup container, List<View> clickableViews) {
        // Only the container is passed on and clickableViews is ignored; unregister below ignores
        // both of its arguments.
        if (mINative != null) {
            mINative.registerViewForInteraction(container);
        }
    }

    @Override
    protected void thirdUnregisterView(ViewGroup container, List<View> clickableViews) {
        if (mINative != null) {
            mINative.unregisterView();
        }
    }

    /**
     * 加载广告
     */
    @Override
    protected void startLoadAd(AdContext ctx, AdRequestParams requestParams, MixedAdListener l) {
        // The listener is set before the loader runs, and the loader is dropped afterwards, so
        // each instance may load only once.
        mImpl.listener = l;
        mIUnknownAdLoader.loadNativeAd(ctx, this, mImpl);
        mIUnknownAdLoader = null;
    }

    @Override
    public void destroy() {
        // Base class cleanup runs first. Then the loader and the delivered ad are dropped, after
        // which every getter returns null.
        super.destroy();
        mIUnknownAdLoader = null;
        mINative = null;
    }

    /**
     * 实现回调的对象
     * 
     * 
     */
    class NativeListenerImpl implements IUNativeListener {
        MixedAdListener listener;

        @Override
        public void onAdLoaded(List<INative> nativeAd) {
            Preconditions.checkNotNull(nativeAd, "IUNativeListener:onAdLoaded can not pass empty collection");
            // Only null is rejected; an empty list reaches remove(0) and throws
            // IndexOutOfBoundsException. remove(0) also takes the first ad out of the loader's own
            // list.
            mINative = nativeAd.remove(0);

            UnknownNativeAd appendAd;
            List<UnknownNativeAd> ret = new ArrayList<>();
            // For example, a list of three ads leaves the first in mINative, wraps the other two
            // with this ad's data wrapper, and reports [wrapper2, wrapper3, this]. A list of one
            // reports only [this], and append is not called.
            if (!nativeAd.isEmpty()) { // 有剩余的广告,添加其重新包装后的到bean中
                for (INative a : nativeAd) {
                    appendAd = new UnknownNativeAd(a, getDataWrapper());
                    ret.add(appendAd);
                }
                // append is called while ret holds only the extra wrappers; this instance is added
                // after it.
                append(ret); // 除原始外的广告追加到当前广告
            }
            ret.add(UnknownNativeAd.this); // 最上层的这个作为原始的广告

            // A successful native load is reported through onMultiAdLoaded, not onAdLoaded, with
            // this instance last.
            listener.onMultiAdLoaded(ret);
        }

        @Override
        public void onAdClicked(Ad ad) {
            listener.onAdClicked(UnknownNativeAd.this);
        }

        @Override
        public void onImpression(Ad ad) {
            listener.onImpression(UnknownNativeAd.this);
        }

        @Override
        public void onAdError(String msg) {
            // Every loader error becomes NO_FILL with the loader's message appended.
            listener.onError(UnknownNativeAd.this, AdStatusCode.NO_FILL.appendExtraMsg(msg));
        }
    }
}
