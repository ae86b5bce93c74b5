/*
 * Stand-in for Facebook Audience Network (an ad service), which can't be had here: a load answers on the main looper,
 * with content made from the request, or the error callback for an empty placement id; show reports display, then
 * completion and dismissal; a click is reported only when a view the app registered is clicked. Views are blank.
 * Only the members this tree calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Its content is made from the placement id. Registering views reports the impression; a click on a registered view
 * reports the click.
 */
public class NativeAd implements Ad {

    public static class Image {
        private final String mUrl;
        private final int mWidth;
        private final int mHeight;

        Image(String url, int width, int height) {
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

    public static class Rating {
        private final double mScale;
        private final double mValue;

        Rating(double scale, double value) {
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

    private final String mPlacementId;
    private AdListener mListener;
    private List<View> mRegistered;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        Loader.load(this, mPlacementId, mListener, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * In this stub the content comes from the placement id and fixed values. The real NativeAd
     * takes it from the ad the server sends.
     */
    private String url(String kind) {
        return "https://ads.standin.example/facebook/" + mPlacementId + "/" + kind + ".png";
    }

    public Image getAdIcon() {
        return new Image(url("icon"), 128, 128);
    }

    public Image getAdCoverImage() {
        return new Image(url("cover"), 1200, 628);
    }

    public Image getAdChoicesIcon() {
        return new Image(url("adchoices"), 16, 16);
    }

    public String getAdChoicesLinkUrl() {
        return "https://ads.standin.example/facebook/adchoices";
    }

    public String getAdTitle() {
        return "Ad " + mPlacementId;
    }

    public String getAdSubtitle() {
        return "Stand-in ad";
    }

    public String getAdBody() {
        return "A stand-in ad for placement " + mPlacementId;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getAdSocialContext() {
        return "";
    }

    public Rating getAdStarRating() {
        return new Rating(5, 4.5);
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        mRegistered = clickableViews;
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
        if (mListener != null) {
            mListener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        if (mRegistered != null) {
            for (View clickable : mRegistered) {
                clickable.setOnClickListener(null);
            }
            mRegistered = null;
        }
    }

    public void destroy() {
        unregisterView();
        mListener = null;
    }
}
