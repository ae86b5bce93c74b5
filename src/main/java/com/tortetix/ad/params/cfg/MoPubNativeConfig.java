/*
 * Carries MoPub native-ad settings: the renderer, the set of requested assets and an optional
 * location, set by chained calls.
 */
package com.tortetix.ad.params.cfg;

import android.location.Location;

import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.RequestParameters;

import java.util.EnumSet;

public class MoPubNativeConfig {
	public MoPubAdRenderer mMoPubAdRenderer;
	/**
	 * 请求的广告素材集合
	 */
	public EnumSet<RequestParameters.NativeAdAsset> mAssetsSet;

	/**
	 * Stays null unless location is called.
	 */
	public Location mLocation = null;

	public MoPubNativeConfig(MoPubAdRenderer moPubAdRenderer, EnumSet<RequestParameters.NativeAdAsset> assetsSet) {
		mMoPubAdRenderer = moPubAdRenderer;
		mAssetsSet = assetsSet;
	}

	/**
	 * 默认可不填
	 * 
	 * @param location
	 * @return MoPubNativeConfig
	 */
	public MoPubNativeConfig location(Location location) {
		// Returns this so the call can be chained after the constructor.
		this.mLocation = location;
		return this;
	}
}
