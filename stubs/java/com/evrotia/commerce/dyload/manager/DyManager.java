/*
 * Stand-in for the maker's plug-in loader (it downloads and runs plug-ins), which can't be had here: it logs what it
 * is asked. Only the members this tree calls.
 */
package com.evrotia.commerce.dyload.manager;

import android.content.Context;
import android.util.Log;

import com.evrotia.commerce.dyload.update.AbsClientParams;

public class DyManager {

    private static final DyManager sInstance = new DyManager();

    public static DyManager getInstance(Context context) {
        return sInstance;
    }

    public void setClientParams(AbsClientParams params) {
        Log.i("DyManager", "client params cid=" + params.getCid() + " buyChannel=" + params.getBuyChannel());
    }
}
