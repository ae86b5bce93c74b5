/*
 * Stands in for the maker's plug-in loader com.evrotia.commerce.dyload (not served by any registry): a small working
 * replacement, with the members this tree calls.
 */
package com.evrotia.commerce.dyload.pl.chargelocker;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtil {

    /**
     * This process's name, or null when it is not in the running list.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }
}
