/*
 * Callback delivering a string result, or an error code and message.
 */
package com.tortetix.gamesdk;

public interface StringCallback {
    void onSuccess(String result);
    void onFailure(int errorCode,String errorMsg);
}
