/*
 * Supplies the parent client-parameter class with fixed identifiers, a constant not-an-upgrade
 * flag and an install time kept in the private "chargeLocker" preferences file. The install time
 * is created lazily: the first getInstalledTime call stores the current clock, and every later
 * call reads that same stored value back.
 */
package com.mivovio.hexapuzzle;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrotia.commerce.dyload.update.AbsClientParams;

public class ChargeLockerParams extends AbsClientParams {

    private Context context;
    private SharedPreferences preferences;

    public ChargeLockerParams(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("chargeLocker", Context.MODE_PRIVATE);
    }

    @Override
    public String getCid() {
        return "234";
    }

    @Override
    public String getEntranceId() {
        return "1";
    }

    @Override
    public long getInstalledTime() {
        if (!hasInstalledTime()) {
            saveInstalledTime(System.currentTimeMillis());
        }
        return readInstalledTime();
    }

    private boolean hasInstalledTime() {
        return preferences.contains("installed_time");
    }

    private long readInstalledTime() {
        return preferences.getLong("installed_time", 0L);
    }

    private void saveInstalledTime(long installedTime) {
        // commit writes synchronously and returns a success flag that is ignored here; the value
        // readInstalledTime returns next is the one just put.
        preferences.edit().putLong("installed_time", installedTime).commit();
    }

    @Override
    public boolean getIsUpgrade() {
        return false;
    }

}
