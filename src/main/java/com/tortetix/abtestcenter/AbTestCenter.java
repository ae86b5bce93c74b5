/*
 * Collects request parameters in a Builder, then posts them to the A/B config endpoint on a new
 * thread and sorts the reply by its JSON code field. On code 0 the reply is first given to
 * StaticsReporter, which stores the alive and request configs for the chosen info ids, and is then
 * passed to onSuccess. Any other code, or a body that is not JSON, goes to onFailure. The instance
 * keeps the Builder itself, so later setter calls on it change what the next request sends.
 */
package com.tortetix.abtestcenter;

import android.content.Context;

import com.sytadex.utils.net.IConnectListener;
import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;
import com.tortetix.abtestcenter.exception.AbTestException;
import com.tortetix.abtestcenter.statics.StaticsReporter;
import com.tortetix.abtestcenter.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The A/B client: asks the A/B server for the configurations of the given info ids.
 */
public class AbTestCenter {

    static final String CONFIG_URL = "https://abtest.example/abtest/config";
    private static final String TAG = "abtestcenter";

    /**
     * Inside onFinish a reply reaches either onSuccess (code 0) or onFailure (any other code).
     * onException is fed only from the request's own exception path.
     */
    public interface Callback {
        /** The server's reply, {"code":0,"datas":{"infos_<id>":{...}}}. */
        void onSuccess(String response);

        /** The server answered with an error code, or with no JSON (code -1). */
        void onFailure(THttpRequest request, String response, int code);

        /** No reply: the HTTP status, or -1 for a transport error. */
        void onException(THttpRequest request, int code);
    }

    public static class Builder {

        public enum Source {
            MAIN_PACKAGE
        }

        /**
         * Each setter writes one name-value pair here, and setting the same name again overwrites
         * the earlier value.
         */
        private final Map<String, String> mParams = new HashMap<>();
        /**
         * Starts empty, so request refuses to send until setInfoIds has been given at least one
         * id.
         */
        private String mInfoIds = "";

        /**
         * Joins the ids with commas and no spaces, e.g. {3, 17, 42} gives "3,17,42"; an empty
         * array gives "" again.
         */
        public Builder setInfoIds(int[] infoIds) {
            StringBuilder ids = new StringBuilder();
            for (int id : infoIds) {
                ids.append(ids.length() > 0 ? "," : "").append(id);
            }
            mInfoIds = ids.toString();
            return put("info_ids", mInfoIds);
        }

        public Builder setServiceId(int serviceId) {
            return put("service_id", String.valueOf(serviceId));
        }

        public Builder setProductId(int productId) {
            return put("product_id", String.valueOf(productId));
        }

        public Builder setVersionCode(int versionCode) {
            return put("version_code", String.valueOf(versionCode));
        }

        public Builder setCountry(String country) {
            return put("country", country);
        }

        public Builder setBuyChannel(String buyChannel) {
            return put("buy_channel", buyChannel);
        }

        public Builder setUserFrom(int userFrom) {
            return put("user_from", String.valueOf(userFrom));
        }

        public Builder setSource(Source source) {
            return put("source", source.name());
        }

        public Builder setInstalledDays(int installedDays) {
            return put("installed_days", String.valueOf(installedDays));
        }

        public Builder setDeviceId(String deviceId) {
            return put("device_id", deviceId);
        }

        private Builder put(String name, String value) {
            mParams.put(name, value);
            return this;
        }

        public AbTestCenter build(Context context) {
            return new AbTestCenter(context, this);
        }
    }

    private final Context mContext;
    private final Builder mBuilder;

    private AbTestCenter(Context context, Builder builder) {
        // Only the application context is kept, so a long request does not hold on to an activity.
        mContext = context.getApplicationContext();
        mBuilder = builder;
    }

    public static void enableLog(boolean enable) {
        LogUtil.sEnabled = enable;
    }

    /**
     * Sends the request off the calling thread and hands the reply to the callback there. A successful reply also
     * stores the statistics switches ("sdk_stat_<id>") it carries.
     */
    public void request(final Callback callback) throws AbTestException {
        // Checked before any thread starts, so the caller gets this exception synchronously.
        if (mBuilder.mInfoIds.isEmpty()) {
            throw new AbTestException("infoIds is empty");
        }
        final THttpRequest request = new THttpRequest(CONFIG_URL, new IConnectListener() {
            @Override
            public void onFinish(THttpRequest request, IResponse response) {
                // The body is logged before it is parsed, so with logging on even a failing reply
                // can be seen.
                String body = String.valueOf(response.getResponse());
                LogUtil.info(TAG, body);
                int code;
                try {
                    // optInt falls back to -1 when the code field is missing or not numeric; e.g.
                    // {"datas":{}} is treated as failure code -1.
                    code = new JSONObject(body).optInt("code", -1);
                } catch (JSONException e) {
                    code = -1;
                }
                if (code != 0) {
                    callback.onFailure(request, body, code);
                    return;
                }
                // Both configs are stored before onSuccess runs, so a callback that reads them
                // finds this reply's values.
                StaticsReporter.saveAliveConfig(mContext, mBuilder.mInfoIds, body);
                StaticsReporter.saveRequestConfig(mContext, mBuilder.mInfoIds, body);
                callback.onSuccess(body);
            }

            @Override
            public void onException(THttpRequest request, int reason) {
                callback.onException(request, reason);
            }
        });
        request.setParamMap(mBuilder.mParams);
        // A fresh thread named after TAG is started for every call, and nothing limits how many
        // run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                request.execute();
            }
        }, TAG).start();
    }

    /**
     * Stores the ids of each info id's group and sends the retention reports that are due.
     */
    public static void uploadAbTestInfo(Context context, int productId, int[] infoIds, int[] abTestIds, int[] filterIds) {
        StaticsReporter.applySwitchBatch(context, productId, infoIds, abTestIds, filterIds);
    }
}
