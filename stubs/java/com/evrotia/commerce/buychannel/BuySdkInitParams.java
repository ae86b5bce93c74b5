/*
 * Stands in for the maker's buy channel SDK com.evrotia.commerce.buychannel (not served by any registry): a small working
 * replacement that keeps the buy channel in preferences, takes it from the install referrer broadcast
 * (com.android.vending.INSTALL_REFERRER, utm_source) and tells the listeners. Only the members this tree calls.
 */
package com.evrotia.commerce.buychannel;

/**
 * The app's channel and ids, and the handler that uploads the basic information record (protocol 19). The stand-in
 * keeps only the handler and the upload flag.
 */
public class BuySdkInitParams {

    public interface IProtocal19Handler {
        void uploadProtocal19();
    }

    final IProtocal19Handler mProtocal19Handler;
    final boolean mUpLoad45Imediately;

    private BuySdkInitParams(Builder builder) {
        mProtocal19Handler = builder.mProtocal19Handler;
        mUpLoad45Imediately = builder.mUpLoad45Imediately;
    }

    public static class Builder {
        private final IProtocal19Handler mProtocal19Handler;
        private boolean mUpLoad45Imediately;

        public Builder(String channel, int p45FunId, String cid, IProtocal19Handler protocal19Handler,
                       boolean isApkUpLoad45, String productKey, String accessKey) {
            mProtocal19Handler = protocal19Handler;
        }

        public Builder upLoad45Imediately(boolean upLoad45Imediately) {
            mUpLoad45Imediately = upLoad45Imediately;
            return this;
        }

        public BuySdkInitParams build() {
            return new BuySdkInitParams(this);
        }
    }
}
