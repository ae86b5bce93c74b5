/*
 * Stands in for the maker's buy channel SDK com.evrotia.commerce.buychannel (not served by any registry): a small working
 * replacement that keeps the buy channel in preferences, takes it from the install referrer broadcast
 * (com.android.vending.INSTALL_REFERRER, utm_source) and tells the listeners. Only the members this tree calls.
 */
package com.evrotia.commerce.buychannel.buyChannel.bean;

/**
 * The buy channel and the user type: 0 for a user without an install referrer, 1 for one from a referrer.
 */
public class BuyChannelBean {

    private String mBuyChannel;
    private int mSecondUserType;

    public BuyChannelBean() {
    }

    public BuyChannelBean(String buyChannel, int secondUserType) {
        mBuyChannel = buyChannel;
        mSecondUserType = secondUserType;
    }

    public String getBuyChannel() {
        return mBuyChannel;
    }

    public int getSecondUserType() {
        return mSecondUserType;
    }
}
