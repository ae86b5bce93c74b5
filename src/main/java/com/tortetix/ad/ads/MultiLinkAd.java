/*
 * Chains ads of one type into a singly linked list. append links a list of ads behind this one,
 * and setNext marks each linked ad as loaded through BaseAd.setLoaded.
 */
package com.tortetix.ad.ads;

import com.tortetix.ad.utils.Preconditions;

import java.util.List;

/**
 * 多链广告
 */
public abstract class MultiLinkAd<T extends MultiLinkAd> extends BaseAd {
    /**
     * 连续下个广告
     */
    private T mNext;

    /**
     * 构造函数
     */
    public MultiLinkAd(AdDataWrapper dataWrapper) {
        super(dataWrapper);
    }

    /**
     * 把指定的广告连接到自己后面
     */
    protected final void append(List<T> destinations) {
        if (destinations == null || destinations.isEmpty()) {
            return;
        }
        // Each destination is linked after the previous one: this with [B, C] becomes this, B, C.
        // Any existing next is replaced, and no list entry may be null.
        MultiLinkAd current = this;
        for (int index = 0; index < destinations.size(); index++) {
            // Only this ad itself is rejected; repeated entries within the list are not checked.
            Preconditions.checkArgument(destinations.get(index) != this, "MultiLinkAd can not append self!");
            current.setNext(destinations.get(index));
            current = current.next();
        }
    }

    /**
     * 把一个广告作为自己的下一个广告
     */
    protected final void setNext(T target) {
        mNext = target;
        // Marks the linked ad loaded so its own loadAd calls are ignored.
        mNext.setLoaded();
    }

    /**
     * 下一个广告
     */
    public final T next() {
        return mNext;
    }
}
