/*
 * Stand-in for the LoopMe SDK (an ad service), which can't be had here: a load answers on the main looper, with content
 * made from the request, or the failure callback for an empty id. Views are blank. Only the members this tree calls.
 */
package com.loopme.common;

public class LoopMeError {

    private final String mMessage;

    public LoopMeError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
