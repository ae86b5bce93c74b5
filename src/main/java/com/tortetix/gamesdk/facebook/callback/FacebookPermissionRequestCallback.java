package com.tortetix.gamesdk.facebook.callback;

public interface FacebookPermissionRequestCallback {
}
