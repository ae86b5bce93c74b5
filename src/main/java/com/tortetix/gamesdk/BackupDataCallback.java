/*
 * Callback receiving a backup's data URL, or a failure code and exception.
 */
package com.tortetix.gamesdk;

public interface BackupDataCallback {
    void onSuccess(String dataUrl);

    void onFailed(int code, Exception e);
}
