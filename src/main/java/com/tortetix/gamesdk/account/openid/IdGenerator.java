package com.tortetix.gamesdk.account.openid;

import android.text.TextUtils;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.common.device.DeviceInfo;
import com.tortetix.gamesdk.executor.GameServerApi;
import com.tortetix.net.response.HttpResponse;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Ids of the SDK. An openId is its type digit (0 guest without a token, 1 guest, 2 from the server) and 32 hex
 * digits.
 */
public class IdGenerator {

	public static boolean isValidOpenId(String openId) {
		// 33 characters: one digit for the type, then 32 lower-case hex digits.
		return openId != null && openId.matches("[0-9][0-9a-f]{32}");
	}

	/**
	 * The openId of this token and type; the same token always gives the same id.
	 */
	public static String generateOpenId(String token, int type) {
		// The type has to be a single digit 0 to 9 for the result to pass isValidOpenId. A null
		// token is hashed as the text "null".
		return type + md5(token);
	}

	/**
	 * The guest openId of this device.
	 */
	public static String generateGuestId() {
		return generateOpenId(DeviceInfo.getDeviceId(GameSdkApi.sContext), 0);
	}

	/**
	 * A new random id.
	 */
	public static String generateId() {
		// 32 hex digits with no dashes, different on each call.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * The openId the game server gives this token, or "" when it does not answer. Blocks.
	 */
	public static String getOpenId(String token) {
		try {
			HttpResponse response = GameServerApi.fetchOpenId(token);
			if (response != null && response.isSuccessful()) {
				// A body without "openid" gives "".
				return new JSONObject(response.getBody()).optString("openid");
			}
		} catch (Exception e) {
			// no openId
		}
		return "";
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"))) {
				// %02x keeps the leading zero, and negative bytes show as two digits: 0x0a gives
				// "0a" and -1 gives "ff".
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Surfaces only if MD5 or UTF-8 is not available.
			throw new IllegalStateException(e);
		}
	}
}
