package com.tortetix.gamesdk.pay.callback;

/**
 * Passed with a consumable code redemption.
 */
public interface PatcherListener {
}
