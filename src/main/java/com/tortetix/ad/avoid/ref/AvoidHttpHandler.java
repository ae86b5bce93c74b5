/*
 * Sends one request with a device header and the SIM, country and VPN state to a shield validation
 * endpoint, and hands the parsed reply to a ShieldCallback. requestShield builds the request
 * through createRequest, which needs a positive cid from createHead, and queues it with
 * HttpManager; the base handler later calls onFinish or onException. Each outcome reports a
 * statistic code: "0" for success, "1" for a failed or unparsable reply, "2" for no network and
 * "3" for a transport error. The callback gets null on every failure, and a non-null
 * ShieldResponse whenever the reply parsed as JSON.
 */
package com.tortetix.ad.avoid.ref;

import android.content.Context;

import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;
import com.tortetix.ad.client.Product;
import com.tortetix.ad.data.http.BaseHttpHandler;
import com.tortetix.ad.data.http.HttpManager;
import com.tortetix.ad.data.http.HttpOperator;
import com.tortetix.ad.manager.AdManager;
import com.tortetix.ad.statistic.avoid.AvoidStatistic;
import com.tortetix.ad.utils.AdLog;
import com.tortetix.ad.utils.ConfigReader;
import com.tortetix.ad.utils.NetworkUtils;
import com.tortetix.ad.utils.RootChecker;
import com.jb.ga0.commerce.util.LogUtils;
import com.jb.ga0.commerce.util.Machine;
import com.tortetix.ad.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AvoidHttpHandler extends BaseHttpHandler {
    /**
     * Receives the one result of each request; when it is null, requestShield does nothing at all,
     * and no statistic is sent.
     */
    private ShieldCallback callback;
    
    public AvoidHttpHandler(Context context, ShieldCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * The result can come either way: with no network, or when no request could be built (invalid
     * cid), the callback gets null before this method returns; otherwise it arrives later through
     * onFinish or onException.
     */
    public void requestShield(AvoidPrefs.SimState simState) {
        if(callback != null) {
            if(NetworkUtils.isNetworkAvailable(getContext())) {
                THttpRequest request = createRequest(simState);
                if(request != null) {
                    HttpManager.getInstance(getContext()).addRequest(request, true);
                } else {
                    callback.onShieldResult(null);
                }
            } else {
                // The zero time means no server time was obtained.
                AvoidStatistic.uploadShieldResult(getContext(), "2", 0L);
                callback.onShieldResult(null);
            }
        }
    }
    
    @Override
    public void onFinish(THttpRequest req, IResponse res) {
        ShieldResponse response = null;
        // Starts as failure, so a JSON parse error still reports "1" and the finally block passes
        // a null response.
        String result = "1";
        String body = res.getResponse().toString();
        if (LogUtils.isShowLog()) {
            AdLog.i(getLogTag(), "onFinish-->", body);
        }
        long currentTime = 0L;
        try {
            JSONObject obj = new JSONObject(body);
            response = new ShieldResponse(obj);
            result = response.isSuccess() ? "0" : "1";
            currentTime = response.getCurrentTime();
        } catch (JSONException e) {
            AdLog.w(getLogTag() + "onFinish-->", e);
        } finally {
            // Runs in finally, so the statistic and the callback happen once whether parsing
            // succeeded or threw; a parsed response may still be unsuccessful.
            AvoidStatistic.uploadShieldResult(getContext(), result, currentTime);
            callback.onShieldResult(response);
        }
    }

    @Override
    public void onException(THttpRequest req, int errorCode) {
        AdLog.w(getLogTag(), "onException-->reason=", String.valueOf(errorCode));
        // errorCode only reaches the log; the statistic always records "3" here.
        AvoidStatistic.uploadShieldResult(getContext(), "3", 0L);
        callback.onShieldResult(null);
    }

    @Override
    protected JSONObject createHead() {
        // Extends the base header with the cid, a fixed protocol version 20, and 1/0 flags for
        // root and tablet; if a put throws, the trace is printed and the partial header is still
        // returned.
        JSONObject baseJsonObj = super.createHead();
        try {
            baseJsonObj.put("cid", getCid());
            baseJsonObj.put("pversion", 20);
            baseJsonObj.put("hasroot", RootChecker.isRooted() ? 1 : 0);
            baseJsonObj.put("istablet", Machine.isTablet(getContext()) ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseJsonObj;
    }

    /**
     * Booleans are sent as 1/0, and a null country removes that key under org.json put semantics.
     */
    protected JSONObject buildShieldParams(AvoidPrefs.SimState simState) {
        JSONObject shieldJsonObj = new JSONObject();
        try {
            shieldJsonObj.put("simCountry", simState.simCountry);
            shieldJsonObj.put("localCountry", simState.localCountry);
            shieldJsonObj.put("isVpn", simState.vpnConnected ? 1 : 0);
            shieldJsonObj.put("isSim", simState.hasSim ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shieldJsonObj;
    }

    private int getCid() {
        // The product cid is parsed, with -1 if it is not numeric. Any value below 1 falls back to
        // the "cfg_commerce_cid" config entry, and if reading or parsing that fails the result is
        // -1, which makes createRequest refuse to build a request.
        int cid = StringUtils.toInteger(AdManager.getInstance(getContext()).getProduct().getCid(), -1);
        if (cid < 1) {
            ConfigReader cr = new ConfigReader(Product.getConfigContext(getContext()));
            String cidStr = null;
            try {
                cidStr = cr.getString("cfg_commerce_cid");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            cid = StringUtils.toInteger(cidStr, -1);
        }
        return cid;
    }

    private THttpRequest createRequest(AvoidPrefs.SimState simState) {
        THttpRequest request = null;
        final String PCKEY_PHEAD = "phead";
        final String PCKEY_SHIELDVALIDATOR = "shieldValidator";
        final String SHIELD_URL = "https://api.example/adv_shield/shield/validateShield";
        JSONObject headJsonObj = createHead();
        // Reads the cid back from the header, so a header that lost its cid (optInt default -1)
        // also aborts.
        int cid = headJsonObj.optInt("cid", -1);
        if (cid < 1) {
            AdLog.w(getLogTag() + "createRequest--> invalid cid:" + cid);
            return request;
        }
        Map<String, String> paraMap = new HashMap<String, String>();
        // Both JSON objects travel as string form parameters named "phead" and "shieldValidator".
        paraMap.put(PCKEY_PHEAD, StringUtils.toString(headJsonObj));
        paraMap.put(PCKEY_SHIELDVALIDATOR, StringUtils.toString(buildShieldParams(simState)));
        if (LogUtils.isShowLog()) {
            StringBuilder using = new StringBuilder();
            using.append(" url="+SHIELD_URL);
            using.append(" param="+paraMap.toString());
            AdLog.i(getLogTag() + using.toString());
        }
        try {
            // If the constructor throws, null is returned, and requestShield passes it to the
            // callback as null.
            request = new THttpRequest(SHIELD_URL, this);
            request.setParamMap(paraMap);
            request.setProtocol(1);
            request.setTimeoutValue(getTimeout());
            request.setRequestPriority(10);
            request.setOperator(new HttpOperator(false));
        } catch (Exception e) {
            AdLog.w(getLogTag() + "createRequest-->error", e);
        }
        return request;
    }

    interface ShieldCallback {
        void onShieldResult(ShieldResponse result);
    }

    /**
     * Parsed reply. The data block is read only when success equals 1; otherwise shielded stays
     * false and currentTime stays 0. Example:
     * {"success":1,"data":{"isShield":1,"currentTime":5000}} gives isShielded() true and
     * getCurrentTime() 5000.
     */
    static class ShieldResponse {

        private int success;
        private String message;
        private boolean shielded;
        private long currentTime;
        private int shieldType;
        private String shieldReason;

        ShieldResponse(JSONObject dataobj) {
            success = dataobj.optInt("success");
            message = dataobj.optString("message");
            if(isSuccess()) {
                JSONObject jdata = dataobj.optJSONObject("data");
                if(jdata != null) {
                    // Only the integer 1 counts as shielded; a missing key or any other value
                    // gives false.
                    shielded = jdata.optInt("isShield") == 1;
                    currentTime = jdata.optLong("currentTime");
                    shieldType = jdata.optInt("shieldType");
                    shieldReason = jdata.optString("shieldReson");
                }
            }
        }

        public boolean isSuccess() {
            return 1 == success;
        }

        public boolean isShielded() {
            return shielded;
        }

        public long getCurrentTime() {
            return currentTime;
        }
    }

    private String getLogTag() {
        return "AvoidHttpHandler:";
    }
}
