/*
 * Told the user a Facebook login produced, a cancel, or a coded error.
 */
package com.tortetix.gamesdk.facebook.callback;

import com.tortetix.gamesdk.common.bean.GomoUser;

public interface FacebookLoginCallback {
	void onSuccess(GomoUser user);

	void onCancel();

	void onFailure(int code, String msg);
}
