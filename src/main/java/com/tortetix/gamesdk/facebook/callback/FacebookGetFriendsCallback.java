/*
 * Told the game users found among Facebook friends, or a failure message with its code.
 */
package com.tortetix.gamesdk.facebook.callback;

import com.tortetix.gamesdk.common.bean.GomoUser;

import java.util.List;

public interface FacebookGetFriendsCallback {
	void onSuccess(List<GomoUser> friends);

	void onFailure(String msg, int code);
}
