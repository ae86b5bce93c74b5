/*
 * Holds the Applovin placement for a request; it stays null until set.
 */
package com.tortetix.ad.params.cfg;

public class S2SParams {

	/* Applovin广告位ID */
	public String mApplovinPlacement = null;

}
