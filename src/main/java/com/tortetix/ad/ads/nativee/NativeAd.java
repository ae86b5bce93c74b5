/*
 * registerViewForInteraction first undoes any earlier registration. It then records the container
 * and clickable views, hands them to the network through thirdRegisterViewForInteraction, hooks
 * each clickable view's clicks to the shared tracker, and adds an empty TrackerView to the
 * container to track the show. unregisterView reverses those steps and clears the three fields, so
 * calling it again does nothing; destroy only unregisters.
 */
package com.tortetix.ad.ads.nativee;

import android.view.View;
import android.view.ViewGroup;

import com.tortetix.ad.ads.Ad;
import com.tortetix.ad.ads.AdDataWrapper;
import com.tortetix.ad.ads.MultiLinkAd;
import com.tortetix.ad.ads.TrackerView;
import com.tortetix.ad.ads.refresh.RefreshableAdBehave;

import java.util.Collections;
import java.util.List;

/**
 * A native ad whose views the app builds. Registering them hands them to the network and tracks the ad: shown when
 * the container is on screen, clicked when one of the clickable views is tapped.
 */
public abstract class NativeAd<T extends NativeAd> extends MultiLinkAd<T> implements INative {

    /**
     * Plain holder of an image asset: the URL it is fetched from and the width and height the
     * network reports.
     */
    public static class Image {
        private final String mUrl;
        private final int mWidth;
        private final int mHeight;

        public Image(String url, int width, int height) {
            mUrl = url;
            mWidth = width;
            mHeight = height;
        }

        public String getUrl() {
            return mUrl;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }

    /**
     * A star rating given as a value on a scale, e.g. 4.5 of 5.
     */
    public static class Rating {
        private final double mScale;
        private final double mValue;

        public Rating(double scale, double value) {
            mScale = scale;
            mValue = value;
        }

        public double getScale() {
            return mScale;
        }

        public double getValue() {
            return mValue;
        }
    }

    private ViewGroup mContainer;
    private List<View> mClickableViews;
    private View mTracker;

    public NativeAd(AdDataWrapper dataWrapper) {
        super(dataWrapper);
    }

    protected abstract void thirdRegisterViewForInteraction(ViewGroup container, List<View> clickableViews);

    protected abstract void thirdUnregisterView(ViewGroup container, List<View> clickableViews);

    @Override
    public void registerViewForInteraction(ViewGroup container) {
        // Without a list, the whole container is the only clickable view.
        registerViewForInteraction(container, Collections.<View>singletonList(container));
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickableViews) {
        // Clearing first means that registering on a new container detaches the old one, so no
        // view is hooked to this ad twice.
        unregisterView();
        mContainer = container;
        mClickableViews = clickableViews;
        thirdRegisterViewForInteraction(container, clickableViews);
        for (View view : clickableViews) {
            TrackerView.trackClicks(view, mShowClickStatistic);
        }
        mTracker = new TrackerView(container.getContext(), null, mShowClickStatistic);
        // Added with zero width and height, the tracker takes no space but still receives the
        // window attach and visibility calls that count the show.
        container.addView(mTracker, 0, 0);
    }

    @Override
    public void unregisterView() {
        // Nothing is registered yet, or the registration was already undone.
        if (mContainer == null) {
            return;
        }
        thirdUnregisterView(mContainer, mClickableViews);
        for (View view : mClickableViews) {
            TrackerView.trackClicks(view, null);
        }
        mContainer.removeView(mTracker);
        mContainer = null;
        mClickableViews = null;
        mTracker = null;
    }

    protected void informAdRefreshed(Ad ad) {
        if (mAdListener instanceof RefreshableAdBehave) {
            ((RefreshableAdBehave) mAdListener).onRefreshed(ad);
        }
    }

    @Override
    public void destroy() {
        unregisterView();
    }
}
