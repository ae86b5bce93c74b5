/*
 * One method, loadAd, that each ad loader implements to start a load.
 */
package com.tortetix.ad.loader;

public interface AdLoader {
	void loadAd();
}
