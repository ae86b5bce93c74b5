package com.tortetix.gamesdk.pay.callback;

/**
 * Passed with a consumable code redemption, which delivers too; told the pay server's answer on the main thread.
 */
public interface PatcherListener extends DeliveryListener {
}
