/*
 * Told the login manager's result, cancel or error message by registerPermissionsRequestCallback.
 */
package com.tortetix.gamesdk.facebook.callback;

import com.facebook.login.LoginResult;

public interface FacebookPermissionRequestCallback {
	void onSuccess(LoginResult result);

	void onCancel();

	void onFailure(String msg);
}
