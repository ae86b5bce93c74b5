/*
 * Builds every ad server URL from one host, chosen by a process-wide flag. setTestServer switches
 * the host for URLs built after the call, while URLs already built keep the old host.
 */
package com.tortetix.ad.data.http;

/**
 * The ad servers: the production hosts, or the test hosts.
 */
public class ServerConfig {

	/**
	 * Volatile so that a switch made on one thread is seen by requests built on other threads.
	 */
	private static volatile boolean sTestServer = false;

	public static void setTestServer(boolean testServer) {
		sTestServer = testServer;
	}

	private static String host() {
		return sTestServer ? "https://adserver.stage.example" : "https://adserver.example";
	}

	public static String getControlUrl() {
		return host() + "/adv/control";
	}

	public static String getHouseAdUrl() {
		return host() + "/adv/house";
	}

	public static String getS2SAdUrl() {
		return host() + "/adv/s2s";
	}

	public static String getIronScrUrl() {
		return host() + "/adv/ironscr";
	}
}
