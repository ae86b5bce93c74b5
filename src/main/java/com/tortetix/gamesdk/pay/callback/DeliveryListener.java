package com.tortetix.gamesdk.pay.callback;

/**
 * Passed with a delivery acknowledgement.
 */
public interface DeliveryListener {
}
