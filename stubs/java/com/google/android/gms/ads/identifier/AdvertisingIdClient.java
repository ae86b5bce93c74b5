/*
 * Stand-in for Google Play services (the advertising id service), which can't be had here. Only the members this tree
 * calls.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Answers one stand-in advertising id a device, kept in the app's preferences. Like the real client, it refuses the
 * main thread.
 */
public class AdvertisingIdClient {

    public static final class Info {
        private final String mId;

        Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        android.content.SharedPreferences preferences = context.getSharedPreferences("standin_gms_ads", Context.MODE_PRIVATE);
        String id = preferences.getString("advertising_id", null);
        if (id == null) {
            // A random id kept in preferences here, where Play services would supply the device's
            // own id.
            id = UUID.randomUUID().toString();
            preferences.edit().putString("advertising_id", id).apply();
        }
        return new Info(id);
    }
}
