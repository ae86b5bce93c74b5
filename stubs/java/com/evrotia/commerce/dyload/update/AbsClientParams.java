/*
 * Stands in for the maker's plug-in loader com.evrotia.commerce.dyload (not served by any registry): a small working
 * replacement of the client parameters the plug-ins read, with the members this tree calls.
 */
package com.evrotia.commerce.dyload.update;

/**
 * What the app tells the plug-ins about itself; the buy channel and user type are kept here.
 */
public abstract class AbsClientParams {

    private String mBuyChannel;
    private String mUserFrom = "0";

    public abstract String getCid();

    public abstract String getEntranceId();

    public abstract long getInstalledTime();

    public abstract boolean getIsUpgrade();

    public void setUserFrom(String buyChannel, String userFrom) {
        mBuyChannel = buyChannel;
        mUserFrom = userFrom;
    }

    public String getBuyChannel() {
        return mBuyChannel;
    }

    public String getUserFrom() {
        return mUserFrom;
    }
}
