package com.tortetix.ad.params.cfg;

/**
 * 配置项
 * 
 */
public class MoPubAdConfig extends AbsAdConfig {
	/**
	 * 广告请求关键字，请注意关键字设置的是否合理!!!
	 */
	public String mKeyWords;

	/**
	 * MPNative广告参数
	 */
	public MoPubNativeConfig mMoPubNativeConfig;

	/**
	 * 设置MPNative广告参数
	 * 
	 * @param moPubNativeConfig MPNative广告参数
	 * @return MoPubAdConfig
	 */
	public MoPubAdConfig moPubNativeConfig(MoPubNativeConfig moPubNativeConfig) {
		// Returns this so calls can be chained.
		this.mMoPubNativeConfig = moPubNativeConfig;
		return this;
	}

}
