/*
 * Stands in for the maker's buy channel SDK com.evrotia.commerce.buychannel (not served by any registry): a small working
 * replacement that keeps the buy channel in preferences, takes it from the install referrer broadcast
 * (com.android.vending.INSTALL_REFERRER, utm_source) and tells the listeners. Only the members this tree calls.
 */
package com.evrotia.commerce.buychannel;

public interface BuyChannelListener {
    void onBuyChannelUpdate(String buyChannel);
}
