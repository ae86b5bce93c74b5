package com.tortetix.gamesdk.statistics;

import com.sytadex.go.gostaticsdk.StatisticsManager;
import com.tortetix.gamesdk.GameSdkApi;

public class StatisticsHelper {

	/**
	 * Sets up the statistics SDK with the game SDK's context.
	 */
	public static void init() {
		// The returned manager is not kept; the call is made only to set it up with the SDK's
		// context.
		StatisticsManager.getInstance(GameSdkApi.sContext);
	}
}
