package com.tortetix.ad.utils;

public class StringUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * The number this text holds, or defValue for no number.
	 */
	public static int toInteger(String text, int defValue) {
		try {
			// Surrounding spaces are trimmed: " 42 " gives 42. Null, "", "4.2" and values out of
			// int range give defValue.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static String toString(Object object) {
		// Null stays null rather than becoming "null".
		return object == null ? null : object.toString();
	}
}
