package com.tortetix.ad.tracker;

/**
 * Told when the ad's view changes visibility and when it is clicked.
 */
public interface ITrack {
    /**
     * visibility takes a View value: VISIBLE, INVISIBLE or GONE.
     */
    void onWindowVisChanged(int visibility);

    void onClick();
}
