/*
 * Stand-in for the AppLovin SDK (an ad service), which can't be had here: a load answers on the main looper. Views are
 * blank. Only the members this tree calls.
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
