/*
 * Told an app invite dialog's result, its cancel, or an error message.
 */
package com.tortetix.gamesdk.facebook.callback;

import com.facebook.share.widget.AppInviteDialog;

public interface FacebookInviteCallback {
	void onSuccess(AppInviteDialog.Result result);

	void onCancel();

	void onFailure(String msg);
}
