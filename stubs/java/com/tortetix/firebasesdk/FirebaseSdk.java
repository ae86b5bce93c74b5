/*
 * Stand-in for the maker's Firebase wrapper (analytics and messaging services), which can't be had here: it logs what
 * it is asked. Only the members this tree calls.
 */
package com.tortetix.firebasesdk;

import android.content.Context;
import android.util.Log;

public class FirebaseSdk {

    public static void enableLog(boolean enable) {
        Log.i("FirebaseSdk", "log " + enable);
    }

    public static void init(Context context) {
        Log.i("FirebaseSdk", "init " + context.getPackageName());
    }
}
