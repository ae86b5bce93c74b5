/*
 * Stand-in for the CloudTech SDK (an ad service), which can't be had here: a load answers on the main looper. Views are
 * blank. Only the members this tree calls.
 */
package com.cloudtech.ads.core;

public enum CTImageRatioType {
    RATIO_19_TO_10
}
