/*
 * What a banner offers its host: the view to place and a switch for automatic refresh.
 */
package com.tortetix.ad.ads.banner;

import android.view.View;

public interface IBanner {
    View getAdView();

    void setAutoRefresh(boolean autoRefresh);
}
