/*
 * Stand-in for the Unity engine's player (the game itself), which can't be had here: a blank FrameLayout that sets
 * currentActivity. UnitySendMessage prints one line a call and keeps the calls, so a run can read what the app told
 * the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    private static final List<String> sMessages = Collections.synchronizedList(new ArrayList<String>());

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String line = "UnitySendMessage " + gameObject + "." + method + "(" + arg + ")";
        System.out.println(line);
        sMessages.add(line);
    }

    /** The calls of UnitySendMessage so far, one line each. */
    public static List<String> messages() {
        synchronized (sMessages) {
            return new ArrayList<>(sMessages);
        }
    }

    /**
     * These do nothing here, whereas the real player pauses, resumes and quits the engine.
     */
    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
