/*
 * Stand-in for the Chartboost SDK (an ad service), which can't be had here: a load answers on the main looper. Views are
 * blank. Only the members this tree calls.
 */
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level {
        NONE, ALL
    }
}
