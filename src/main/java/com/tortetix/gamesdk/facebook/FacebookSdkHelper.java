package com.tortetix.gamesdk.facebook;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.tortetix.gamesdk.common.bean.GomoUser;
import com.tortetix.gamesdk.executor.GameServerApi;
import com.tortetix.gamesdk.facebook.callback.FacebookPermissionRequestCallback;
import com.tortetix.net.response.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FacebookSdkHelper {

	/** The Facebook ids of the friends last fetched, comma-separated. */
	private static String sFriendIds = "";

	public static boolean isLoggedIn() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		// A token that is held but expired counts as logged out.
		return token != null && !token.isExpired();
	}

	/**
	 * A permission request answers through the login manager; this hands its answer to the callback, so the login
	 * callback does not run for it.
	 */
	public static void registerPermissionsRequestCallback(CallbackManager callbackManager,
														  final FacebookPermissionRequestCallback callback) {
		// The callback may be null; the login manager's answers are then dropped.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				if (callback != null) {
					callback.onSuccess(loginResult);
				}
			}

			@Override
			public void onCancel() {
				if (callback != null) {
					callback.onCancel();
				}
			}

			@Override
			public void onError(FacebookException error) {
				if (callback != null) {
					callback.onFailure(error.getMessage());
				}
			}
		});
	}

	/**
	 * Keeps the Facebook ids of these friends for the lookup of their game users.
	 */
	public static void saveFriendsOpenIds(JSONArray friends) throws FacebookGetFriendsException {
		// An empty list is an error, not an empty result. sFriendIds then keeps the ids from the
		// previous call.
		if (friends.length() == 0) {
			throw new FacebookGetFriendsException("no friend plays this game");
		}
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < friends.length(); i++) {
			// Ids are joined with commas and no spaces, e.g. "12,34". An entry without an "id"
			// adds an empty one.
			ids.append(i > 0 ? "," : "").append(friends.optJSONObject(i).optString("id"));
		}
		sFriendIds = ids.toString();
	}

	/**
	 * The game users of the saved friends, or null when the game server does not answer. Blocks.
	 */
	public static List<GomoUser> getFriendsOpenId(JSONArray friends) throws JSONException {
		// Queries the ids kept by the last saveFriendsOpenIds, so that method must run first.
		HttpResponse response = GameServerApi.queryFacebookUsers(sFriendIds);
		if (response == null || !response.isSuccessful()) {
			return null;
		}
		// A body that is not JSON, or has no "users" array, throws JSONException to the caller.
		JSONArray users = new JSONObject(response.getBody()).getJSONArray("users");
		List<GomoUser> result = new ArrayList<>();
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			// Missing fields become empty strings, not null.
			GomoUser gomoUser = new GomoUser(user.optString("openid"));
			gomoUser.setFacebookId(user.optString("facebookId"));
			gomoUser.setName(user.optString("name"));
			result.add(gomoUser);
		}
		return result;
	}

	/**
	 * The user's Facebook profile ("id", "name"), or null. Blocks.
	 */
	public static JSONObject getUserInfo(AccessToken accessToken) {
		try {
			// executeAndWait runs the request on the calling thread, so call this off the main
			// thread.
			return GraphRequest.newMeRequest(accessToken, null).executeAndWait().getJSONObject();
		} catch (FacebookException e) {
			return null;
		}
	}
}
