/*
 * Told a Facebook share's result, a cancel, or an error message.
 */
package com.tortetix.gamesdk.facebook.callback;

import com.facebook.share.Sharer;

public interface FacebookShareCallback {
	void onSuccess(Sharer.Result result);

	void onCancel();

	void onFailure(String msg);
}
