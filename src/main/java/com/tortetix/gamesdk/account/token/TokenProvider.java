package com.tortetix.gamesdk.account.token;

import com.tortetix.gamesdk.executor.GameServerApi;
import com.tortetix.net.response.HttpResponse;

import org.json.JSONObject;

/**
 * Access tokens from the game server. Each call blocks; "" means the server gave none.
 */
public class TokenProvider {

	/**
	 * The guest token of this device (oauth2 authorize).
	 */
	public static String getAccessToken() {
		return token(GameServerApi.authorize("guest", "token"));
	}

	/**
	 * The token for this Facebook user.
	 */
	public static String getToken(String facebookUserId) {
		return token(GameServerApi.verifyFacebookAuth("facebook", facebookUserId));
	}

	private static String token(HttpResponse response) {
		try {
			if (response != null && response.isSuccessful()) {
				// A body without "access_token", or one that does not parse, gives "".
				return new JSONObject(response.getBody()).optString("access_token");
			}
		} catch (Exception e) {
			// no token
		}
		// "" rather than null, so callers can test the result without a null check.
		return "";
	}
}
