/*
 * A checked error; saveFriendsOpenIds throws it when the friend list is empty.
 */
package com.tortetix.gamesdk.facebook;

public class FacebookGetFriendsException extends Exception {
	public FacebookGetFriendsException(String message) {
		super(message);
	}
}
