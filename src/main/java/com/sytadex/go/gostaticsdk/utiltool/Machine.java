package com.sytadex.go.gostaticsdk.utiltool;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class Machine {

    /**
     * The SIM's country code, upper case; without a SIM, the locale's country when useLocale is set, else "ZZ".
     */
    public static String getSimCountryIso(Context context, boolean useLocale) {
        // manager can be null, as on a device without telephony. The SIM country then counts as
        // missing.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager != null ? manager.getSimCountryIso() : null;
        if (country == null || country.length() == 0) {
            country = useLocale ? Locale.getDefault().getCountry() : "ZZ";
        }
        // Locale.US keeps the upper-casing independent of the device locale, as with the Turkish
        // dotted i.
        return country.toUpperCase(Locale.US);
    }
}
