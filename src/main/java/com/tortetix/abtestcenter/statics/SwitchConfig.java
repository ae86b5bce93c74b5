/*
 * Holds the preference key templates and reads per-switch values from one shared preferences file.
 * Each template is filled with a switch id through String.format, so switch 20 uses keys such as
 * cid_20 and switch_alive_20. Every getter returns 0 when the key is absent.
 */
package com.tortetix.abtestcenter.statics;

import android.content.Context;
import android.content.SharedPreferences;

public class SwitchConfig {

    /**
     * A non-zero value here marks a switch as already requested, and StaticsReporter removes it
     * when starting the service fails.
     */
    public static String cidKey = "cid_%d";
    public static String abtestIdKey = "abtest_id_%d";
    public static String filterIdKey = "filter_id_%d";
    public static String lastTimeKey = "last_time_%d";
    /**
     * Its value both enables a switch and gives its report interval in hours.
     */
    public static String switchAliveKey = "switch_alive_%d";
    public static String switchRequestKey="switch_request_%d";


    public static SharedPreferences getPreferences(Context context) {
        // Uses the application context, so every caller's Context reaches the same file.
        return context.getApplicationContext().getSharedPreferences("abtestcenter_switch_config",
                Context.MODE_APPEND);
    }

    /**
     * 获取存活开关的值
     * @param preferences
     * @param sid sid
     * @return
     */
    public static int getAliveSwitch(SharedPreferences preferences, int sid) {
        return preferences.getInt(String.format(switchAliveKey, sid), 0);
    }

    /**
     * 获取云触达返回的结果
     * @param preferences
     * @param sid sid
     * @return
     */
    public static int getCid(SharedPreferences preferences, int sid) {
        return preferences.getInt(String.format(cidKey, sid), 0);
    }

    /**
     * 获取实验 id
     * @param preferences
     * @param sid sid
     * @return
     */
    public static int getAbtestId(SharedPreferences preferences, int sid) {
        return preferences.getInt(String.format(abtestIdKey, sid), 0);
    }

    /**
     * 获取过滤 id
     * @param preferences
     * @param sid sid
     * @return
     */
    public static int getFilterId(SharedPreferences preferences, int sid) {
        return preferences.getInt(String.format(filterIdKey, sid), 0);
    }


}
