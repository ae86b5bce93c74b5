/*
 * Reports root when any of four fixed su or Superuser paths exists, stopping at the first one
 * found.
 */
package com.tortetix.ad.utils;

import java.io.File;

public class RootChecker {

	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

	public static boolean isRooted() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
