/*
 * Video callbacks on top of the refresh and behaviour events: playback finished and video closed.
 */
package com.tortetix.ad.ads.media;

import com.tortetix.ad.ads.Ad;
import com.tortetix.ad.ads.refresh.RefreshableAdBehave;

public interface VideoAdListener extends RefreshableAdBehave {
    void onVideoPlayFinish(Ad ad);

    void onVideoDismiss(Ad ad);
}
