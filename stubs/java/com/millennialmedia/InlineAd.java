/*
 * Stand-in for the Millennial Media SDK (an ad service), which can't be had here: a load answers on the main looper, with content
 * made from the request, or the failure callback for an empty id; a click on the blank ad view in the container is reported. Views are blank. Only the members this tree calls.
 */
package com.millennialmedia;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * An inline ad whose request answers on the main looper: an empty placement id reports failure;
 * otherwise a blank, clickable view replaces the container's children and success is reported.
 * destroy drops the listener and clears the container.
 */
public class InlineAd {

    public static class AdSize {
        public static final AdSize BANNER = new AdSize(320, 50);
        public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

        final int width;
        final int height;

        public AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class InlineAdMetadata {
        public InlineAdMetadata setAdSize(AdSize adSize) {
            return this;
        }
    }

    public static class InlineErrorStatus {
        private final String mDescription;

        InlineErrorStatus(String description) {
            mDescription = description;
        }

        @Override
        public String toString() {
            return mDescription;
        }
    }

    public interface InlineListener {
        void onRequestSucceeded(InlineAd inlineAd);

        void onRequestFailed(InlineAd inlineAd, InlineErrorStatus errorStatus);

        void onClicked(InlineAd inlineAd);

        void onResize(InlineAd inlineAd, int width, int height);

        void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize);

        void onExpanded(InlineAd inlineAd);

        void onCollapsed(InlineAd inlineAd);

        void onAdLeftApplication(InlineAd inlineAd);
    }

    private final String mPlacementId;
    private final ViewGroup mContainer;
    private InlineListener mListener;

    private InlineAd(String placementId, ViewGroup container) {
        mPlacementId = placementId;
        mContainer = container;
    }

    public static InlineAd createInstance(String placementId, ViewGroup container) throws MMException {
        if (container == null) {
            throw new MMException("Unable to create instance, container cannot be null");
        }
        return new InlineAd(placementId, container);
    }

    public void setListener(InlineListener listener) {
        mListener = listener;
    }

    /**
     * Empty here, so no refresh is ever scheduled, unlike the Millennial Media SDK, which reloads
     * the ad at the set interval.
     */
    public void setRefreshInterval(int refreshInterval) {
    }

    public void request(InlineAdMetadata metadata) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (mPlacementId == null || mPlacementId.isEmpty()) {
                    mListener.onRequestFailed(InlineAd.this, new InlineErrorStatus("NO_NETWORK_OR_PLACEMENT"));
                    return;
                }
                View ad = new View(mContainer.getContext());
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onClicked(InlineAd.this);
                        }
                    }
                });
                mContainer.removeAllViews();
                mContainer.addView(ad);
                mListener.onRequestSucceeded(InlineAd.this);
            }
        });
    }

    public void destroy() {
        mListener = null;
        mContainer.removeAllViews();
    }
}
