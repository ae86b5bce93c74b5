/*
 * Plain holder of a user's ids, token and profile; each field stays null until its setter runs,
 * and the one-argument constructor fills only openId.
 */
package com.tortetix.gamesdk.common.bean;

/**
 * A signed-in user: the game's openId and token, and the Facebook profile when signed in with Facebook.
 */
public class GomoUser {

	private String openId;
	private String accessToken;
	private String name;
	private String avatarUrl;
	/**
	 * Filled, together with name, for each friend parsed from the game server's Facebook user
	 * lookup in FacebookSdkHelper.
	 */
	private String facebookId;

	public GomoUser() {
	}

	public GomoUser(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}
}
