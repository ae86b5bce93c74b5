/*
 * Stand-in for the Facebook Android SDK (sign-in, share and graph service), which can't be had here: login completes at
 * once for the stand-in user of stubs/data/facebook.json, share and invite report success, the graph requests answer
 * from that file. Only the members this tree calls.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
