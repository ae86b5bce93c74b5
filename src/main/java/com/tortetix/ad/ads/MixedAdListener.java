package com.tortetix.ad.ads;

import java.util.List;

/**
 * What an adapter reports while it loads and shows: its load result and the user's behaviour.
 */
public interface MixedAdListener extends AdLoadListener, AdBehaveListener {
    /**
     * For one load that yields several ads.
     */
    void onMultiAdLoaded(List<? extends Ad> ads);
}
