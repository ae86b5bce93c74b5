package com.tortetix.gamesdk.statistics;

/**
 * A statistics protocol of the SDK.
 */
public abstract class BaseProtocol {
}
