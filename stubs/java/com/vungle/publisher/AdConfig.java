/*
 * Stand-in for the Vungle SDK (an ad service), which can't be had here: a load answers on the main looper. Views are
 * blank. Only the members this tree calls.
 */
package com.vungle.publisher;

public class AdConfig {

    boolean soundEnabled = true;
    Orientation orientation = Orientation.matchVideo;

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
