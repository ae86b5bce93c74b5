/*
 * Stand-in for the Vungle SDK (an ad service), which can't be had here: a load answers on the main looper, the playable ad for an app id or "unavailable" without one; a play reports its start and its end. Views are
 * blank. Only the members this tree calls.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {

    private static final VunglePub sInstance = new VunglePub();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<EventListener> mListeners = new ArrayList<>();
    private final AdConfig mGlobalAdConfig = new AdConfig();
    private boolean mPlayable;

    public static VunglePub getInstance() {
        return sInstance;
    }

    public boolean init(Context context, final String appId) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                mPlayable = appId != null && !appId.isEmpty();
                for (EventListener listener : new ArrayList<>(mListeners)) {
                    if (mPlayable) {
                        listener.onAdPlayableChanged(true);
                    } else {
                        listener.onAdUnavailable("no app id");
                    }
                }
            }
        });
        return true;
    }

    public boolean isAdPlayable() {
        return mPlayable;
    }

    public AdConfig getGlobalAdConfig() {
        return mGlobalAdConfig;
    }

    public void setEventListeners(EventListener... listeners) {
        mListeners.clear();
        mListeners.addAll(Arrays.asList(listeners));
    }

    public void clearEventListeners() {
        mListeners.clear();
    }

    /** Starts and plays the ad to the end. */
    public void playAd(AdConfig config) {
        // The config is ignored and no ad becomes playable again, whereas the real SDK plays with
        // the config's settings and fetches another ad.
        mPlayable = false;
        final List<EventListener> listeners = new ArrayList<>(mListeners);
        for (EventListener listener : listeners) {
            listener.onAdStart();
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onAdEnd(true, false);
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
