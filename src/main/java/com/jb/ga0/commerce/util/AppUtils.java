package com.jb.ga0.commerce.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * Whether a package of this name is installed.
     */
    public static boolean isAppExist(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
