/*
 * Keeps the ad avoider's state in one multiprocess SharedPreferences file: the last seen SIM,
 * locale and VPN state, the no-ad flag, server time stamps, the last request time and a
 * self-calculation flag. An instance holds the last known SimState, so refreshSimState can spot a
 * change and return a copy marked checked, which callers use to force a request. The static
 * helpers read and write the file directly. saveTimeState keeps the first server stamp it ever
 * stores, and saveNoad broadcasts each result inside the app's package.
 */
package com.tortetix.ad.avoid.ref;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tortetix.ad.data.http.usertag.UserTagStore;
import com.tortetix.ad.utils.AdLog;
import com.tortetix.ad.utils.AdVersionUtil;
import com.tortetix.ad.utils.NetworkUtils;
import com.jb.ga0.commerce.util.io.MultiprocessSharedPreferences;

import java.util.Locale;

/**
 * Shared-prefs for the ad avoider, thread-unsafe.
 *
 */
public class AvoidPrefs {

    /**
     * Last known state; it is loaded from prefs in the constructor and replaced whenever
     * refreshSimState sees a difference.
     */
    private SimState simState;

    AvoidPrefs(Context cx) {
        if (null == simState) {
            simState = loadSimState(cx);
        }
    }

    /**
     * @return the current state, or a checked copy of it if it changed since the last call
     *
     * 每次发请求之前, 用这个方法判断是否有发出必要
     * */
    public SimState refreshSimState(Context context) {
        String simC = AdVersionUtil.getSimCountry(context);
        String localC = Locale.getDefault().getCountry().toUpperCase();
        boolean hasSim = !TextUtils.isEmpty(simC);
        boolean vpnConnected = NetworkUtils.isVpnConnected();
        SimState currentState = new SimState(simC, localC, vpnConnected, hasSim);
        // The stored state is the receiver, so a null stored country, such as before anything was
        // saved, makes every comparison unequal and counts as a change.
        if (!simState.equals(currentState)) {
            AdLog.d("Detect:", currentState.toString());
            simState = currentState;
            saveSimState(context, currentState);
            // Returns a copy marked checked while the kept instance stays unchecked, so
            // isChecked() is true only on the call that found the change.
            return currentState.copy().setChecked(true);
        }
        return currentState;
    }



    /**
     * Device snapshot compared field by field; the checked flag is left out of equals and of copy.
     */
    static class SimState {
        public final String simCountry;
        public final String localCountry;
        public final boolean vpnConnected;
        public final boolean hasSim;
        private boolean checked;

        SimState(String simC, String localC, boolean vpnCon, boolean hasSim) {
            simCountry = simC;
            localCountry = localC;
            vpnConnected = vpnCon;
            this.hasSim = hasSim;
        }

        SimState setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public boolean isChecked() {
            return checked;
        }

        @Override
        public boolean equals(Object o) {
            // Expects a non-null SimState. The states are equal only when this side's countries
            // are non-null and match the other's, and both flags match.
            SimState ss = (SimState) o;
            return simCountry != null && simCountry.equals(ss.simCountry) &&
                    localCountry != null && localCountry.equals(ss.localCountry) &&
                    hasSim == ss.hasSim &&
                    vpnConnected == ss.vpnConnected;
        }

        protected SimState copy() {
            return new SimState(simCountry, localCountry, vpnConnected, hasSim);
        }

        @Override
        protected Object clone() {
            return copy();
        }

        @Override
        public String toString() {
            return "mSIMCountry=" + simCountry + " mLocalCountry=" + localCountry + " mVpnConnected=" + vpnConnected + " mHasSIM=" + hasSim;
        }
    }

    /**
     * timeStamp is the latest stored server time and isTimeStamp the first one; hasTimeStamp
     * records whether the stamp key existed, and selfCal chooses how calculateCDays uses the two
     * stamps.
     */
    static class TimeState {
        public final long timeStamp;
        public final long isTimeStamp;
        public final boolean selfCal;
        public final boolean hasTimeStamp;
        /**
         * For a fresh server reply both stamps take the given time; saveTimeState stores only the
         * stamps, not the two flags.
         */
        public TimeState(long timeStamp) {
            this(timeStamp, timeStamp, false, true);
        }
        TimeState(long timeStamp, long isTimeStamp, boolean selfCal, boolean hasTimeStamp) {
            this.timeStamp = timeStamp;
            this.isTimeStamp = isTimeStamp;
            this.selfCal = selfCal;
            this.hasTimeStamp = hasTimeStamp;
        }
    }

    /********************************avoider prefs para******************************/
    private static final String PREFS_NAME = "adsdk_avoider1";
    /**
     * These strings are the keys on disk; renaming one leaves the values saved under the old key
     * unread.
     */
    private static final String KEY_SIM_COUNTRY = "simc";
    private static final String KEY_LOCAL_COUNTRY = "localc";
    private static final String KEY_VPNCON = "vpnCon";
    private static final String KEY_HASSIM = "hasSim";
    private static final String KEY_NOAD = "noad";
    private static final String KEY_TIME_STAMP = "timeStamp";
    private static final String KEY_REQ_TIME_STAMP = "reqTime";
    private static final String KEY_SELF_CAL = "sefCal";
    private static final String KEY_OFFICIAL_TIME_STAMP = "isTimeStamp";

    static SimState loadSimState(Context context) {
        SharedPreferences prefs = getPrefs(context);
        String simCountry = prefs.getString(KEY_SIM_COUNTRY, null);
        String localCountry = prefs.getString(KEY_LOCAL_COUNTRY, null);
        boolean vpnconn = prefs.getBoolean(KEY_VPNCON, false);
        boolean hasSim = prefs.getBoolean(KEY_HASSIM, false);
        return new SimState(simCountry, localCountry, vpnconn, hasSim);
    }

    static void saveSimState(Context context, SimState simState) {
        if (null != simState) {
            getPrefs(context).edit()
                    .putString(KEY_SIM_COUNTRY, simState.simCountry)
                    .putString(KEY_LOCAL_COUNTRY, simState.localCountry)
                    .putBoolean(KEY_VPNCON, simState.vpnConnected)
                    .putBoolean(KEY_HASSIM, simState.hasSim)
                    .commit();
        }
    }

    static boolean isNoad(Context context) {
        return getPrefs(context).getBoolean(KEY_NOAD, false);
    }

    /**
     * Writes only when the value changes, but broadcasts "isNoad" on every call, so package
     * listeners hear each result.
     */
    static void saveNoad(Context context, boolean noad) {
        SharedPreferences prefs = getPrefs(context);
        boolean isNoad = prefs.getBoolean(KEY_NOAD, false);
        if(isNoad != noad) {
            prefs.edit()
                    .putBoolean(KEY_NOAD, noad)
                    .commit();
        }
        Intent intent = new Intent("com.evrotia.commerce.ad.noadupdate");
        intent.putExtra("isNoad", noad);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    static TimeState loadTimeState(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // contains() tells "never stored" apart from a stored 0; selfCal defaults to true until
        // initSelfCalFlag has written it.
        boolean hasTimeStamp = prefs.contains(KEY_TIME_STAMP);
        long timeStamp = prefs.getLong(KEY_TIME_STAMP, 0L);
        long isTimeStamp = prefs.getLong(KEY_OFFICIAL_TIME_STAMP, 0L);
        boolean selfCal = prefs.getBoolean(KEY_SELF_CAL, true);
        return new TimeState(timeStamp, isTimeStamp, selfCal, hasTimeStamp);
    }

    static long getRequestTime(Context context) {
        return getPrefs(context).getLong(KEY_REQ_TIME_STAMP, 0L);
    }

    static void saveTimeState(Context context, TimeState timeState, long reqTime) {
        SharedPreferences prefs = getPrefs(context);
        long ct = timeState.timeStamp;
        SharedPreferences.Editor editor = prefs.edit()
                .putLong(KEY_TIME_STAMP, ct)
                .putLong(KEY_REQ_TIME_STAMP, reqTime);
        // The first stamp is written only while the stored one is below 1, so later replies update
        // timeStamp and reqTime but leave isTimeStamp unchanged.
        long lastIsTimeStamp = prefs.getLong(KEY_OFFICIAL_TIME_STAMP, 0L);
        if(lastIsTimeStamp < 1L) {
            editor.putLong(KEY_OFFICIAL_TIME_STAMP, ct);
        }
        // commit writes synchronously, so the calling thread waits for the disk.
        editor.commit();
    }

    // Only set once; keeps the stored flag if already present
    static void initSelfCalFlag(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Stores the inverse of UserTagStore.isServerCal(), and only when no value exists yet.
        if(!prefs.contains(KEY_SELF_CAL)) {
            boolean noNetwork = UserTagStore.getInstance(context).isServerCal();
            prefs.edit().putBoolean(KEY_SELF_CAL, !noNetwork).commit();
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        // Every helper goes through this single file name, in multiprocess mode.
        return MultiprocessSharedPreferences.getSharedPreferences(context, PREFS_NAME, Context.MODE_PRIVATE);
    }
}
