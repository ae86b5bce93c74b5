/*
 * Guard helpers that throw at once when a check fails. The message is turned into text with
 * String.valueOf, so a null message becomes "null".
 */
package com.tortetix.ad.utils;

public class Preconditions {

	public static <T> T checkNotNull(T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}

	public static <T> T checkNotNull(T reference, Object message) {
		if (reference == null) {
			throw new NullPointerException(String.valueOf(message));
		}
		return reference;
	}

	public static void checkState(boolean state, Object message) {
		if (!state) {
			throw new IllegalStateException(String.valueOf(message));
		}
	}

	public static void checkArgument(boolean argument, Object message) {
		if (!argument) {
			throw new IllegalArgumentException(String.valueOf(message));
		}
	}
}
