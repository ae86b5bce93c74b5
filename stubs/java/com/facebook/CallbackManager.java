/*
 * Stand-in for the Facebook Android SDK (sign-in, share and graph service), which can't be had here: login completes at
 * once for the stand-in user of stubs/data/facebook.json, share and invite report success, the graph requests answer
 * from that file. Only the members this tree calls.
 */
package com.facebook;

import android.content.Intent;

/**
 * The stand-in's dialogs answer at once, so no activity result is left to pass on.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
