/*
 * Static helpers read facts about the device and app from an Android Context: a device id, the
 * locale's country code, whether an active network is available, and the app's version code. Only
 * getDeviceId keeps state: it stores its id in shared preferences, so later calls return that
 * stored value instead of deriving a new one.
 */
package com.mivovio.hexapuzzle;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.UUID;

public class DeviceInfo {

    public static String getDeviceId(Context context) {
        // With a null context nothing is read or stored, and the empty string is returned.
        String deviceId = "";
        if (context != null) {
            // Mode 0 is Context.MODE_PRIVATE. Once an id is stored it is always reused, so the id
            // stays fixed across calls.
            SharedPreferences deviceSp = context.getSharedPreferences("game_sdk_machine", 0);
            deviceId = deviceSp.getString("device_id", null);

            if (deviceId == null) {
                deviceId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                // ANDROID_ID can be null or empty, and a random UUID then keeps the stored id
                // non-empty.
                if (deviceId == null || deviceId.equals("")) {
                    deviceId = UUID.randomUUID().toString();
                }
                deviceSp.edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }

    public static String getCountryCode(Context context) {
        // The country part of the configuration's primary locale is used, so a locale without a
        // country gives an empty string.
        return context.getResources().getConfiguration().locale.getCountry().toUpperCase();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    public static int getVersionCode(Context context) {
        // Stays -1 when there is no package manager, the lookup throws, or it returns null.
        int versionCode = -1;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_CONFIGURATIONS);
                if (info != null) {
                    versionCode = info.versionCode;
                }
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        return versionCode;
    }
}
