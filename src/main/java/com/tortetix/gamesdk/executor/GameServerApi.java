/*
 * Wraps the SDK's HTTP calls to two backends: a game API host for login, Facebook lookups,
 * feedback, backups and config, and a payment host for purchase and code verification. The static
 * initializer picks the test or live host pair once and registers both with the resolver. Every
 * call starts from newGetRequest or newPostRequest, which stamp the client id, a timestamp and a
 * signing header. The synchronous methods run the request on the calling thread and return the
 * response, or null when checkResponse rejects it or an exception is caught, reporting timings and
 * failures to StatisticsReporter. The asynchronous methods enqueue a RequestTask and forward its
 * result to the caller's callback, and the backup methods post their results to the main thread.
 */
package com.tortetix.gamesdk.executor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.tortetix.net.HttpMethod;
import com.tortetix.net.RequestQueue;
import com.tortetix.net.ResponseCallback;
import com.tortetix.net.task.RequestTask;
import com.tortetix.net.dns.HostResolver;
import com.tortetix.net.request.HttpRequest;
import com.tortetix.net.request.HttpRequest.HttpRequestBuilder;
import com.tortetix.net.response.HttpResponse;
import com.tortetix.gamesdk.BackupDataCallback;
import com.tortetix.gamesdk.DebugLog;
import com.tortetix.gamesdk.FeedbackListener;
import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.StringCallback;
import com.tortetix.gamesdk.account.token.TokenProvider;
import com.tortetix.gamesdk.account.openid.IdGenerator;
import com.tortetix.gamesdk.common.device.DeviceInfo;
import com.tortetix.gamesdk.common.error.InvalidParamException;
import com.tortetix.gamesdk.common.log.Logger;
import com.tortetix.gamesdk.util.Preferences;
import com.tortetix.gamesdk.statistics.StatisticsReporter;
import com.tortetix.gamesdk.statistics.StatisticsReporter.EventType;
import com.tortetix.gamesdk.widget.GuideDialog;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServerApi {
    /**
     * These three are set only in the static block. HOST is also sent as an explicit host header
     * by the game-API calls that add one. The payment calls add no such header.
     */
    private final static String BASE_URL;
    private final static String HOST;
    private final static String PAY_BASE_URL;


    static {
        // Runs once, when the class is first used, so GameSdkApi.isTest must already give its
        // final answer by then. Changing it later does not switch endpoints, because the finals
        // cannot be reassigned.
        if (GameSdkApi.isTest()) {
            HOST = "gameapi.stage.example";
            // Both hosts are registered with the resolver before any request can be built from
            // this class.
            HostResolver.updateHttpDns(true, HOST, "gamepayapi.stage.example");
            BASE_URL = "https://gameapi.stage.example";
            PAY_BASE_URL = "https://gamepayapi.stage.example";
        } else {
            HOST = "api.gameservice.example";
            HostResolver.updateHttpDns(true, HOST, "gamepayapi.example");
            BASE_URL = "https://api.gameservice.example";
            PAY_BASE_URL = "https://gamepayapi.example";
        }
    }

    /**
     * Each call stamps a fresh millisecond timestamp, the client id and this device's id as query
     * params, plus a header built from USER_SIGN and the app secret. Callers must still set the
     * base URL and path, add their own params and call build.
     */
    private static HttpRequestBuilder newGetRequest() {
        String deviceId = DeviceInfo.getDeviceId(GameSdkApi.sContext);
        return new HttpRequestBuilder()
                .param("timestamp", String.valueOf(System.currentTimeMillis()))
                .method(HttpMethod.GET)
                .header(true, GameSdkApi.USER_SIGN, GameSdkApi.sAppSecret)
                .addHeader(GameSdkApi.USER_AGENT, GameSdkApi.DEFAULT_HEADER)
                .param("client_id", GameSdkApi.sClientId)
                .param("device", deviceId);
    }

    /**
     * Unlike the GET builder, this adds no device param. Callers that need the device send it as a
     * param or inside their JSON body. The timestamp is taken when the builder is created, not
     * when the request is sent.
     */
    public static HttpRequestBuilder newPostRequest() {
        HttpRequestBuilder builder = new HttpRequestBuilder();
        builder.method(HttpMethod.POST)
                .addHeader(GameSdkApi.USER_AGENT, GameSdkApi.DEFAULT_HEADER)
                .header(true, GameSdkApi.USER_SIGN, GameSdkApi.sAppSecret)
                .param("client_id", GameSdkApi.sClientId)
                .param("timestamp", String.valueOf(System.currentTimeMillis()));
        return builder;
    }

    /**
     * Sends a GET to the OAuth authorize path and returns the response only if checkResponse
     * accepts it; otherwise it returns null. Null arguments are only logged, so the request is
     * still sent with whatever the builder does with a null param.
     */
    public static HttpResponse authorize(String scope, String responseType) {
        HttpResponse response = null;
        if (responseType == null || scope == null) {
            Logger.log("responseType or scope can't be null");
        }
        try {
            // Only the time spent in execute is measured. For example, a start of 1000 and an end
            // of 1180 report "180" as the interface time under id "1".
            long start = System.currentTimeMillis();
            HttpRequest request = newGetRequest().baseUrl(BASE_URL).path(
                    "/oauth2/authorize").tag("AUTHORIZE")
                    .addHeader("host", HOST).param("scope", scope)
                    .param("response_type", responseType).build();
            response = request.execute();
            long end = System.currentTimeMillis();
            // A null response, a response with no source, or one with the wrong source is reported
            // as a DNS event and dropped, so callers see the same null as for an I/O failure.
            if (!checkResponse(response)) {
                StatisticsReporter.report(GameSdkApi.sContext, EventType.dns_exce, "");
                response = null;
            } else {
                StatisticsReporter.report(GameSdkApi.sContext, EventType.interface_time, "1", (end - start) + "");
            }
        } catch (IOException e) {
            // The I/O failure is reported and response stays null. Exceptions other than
            // IOException, for example from build, propagate to the caller.
            StatisticsReporter.report(GameSdkApi.sContext, EventType.au_opt, "0", e.toString());
        }
        return response;

    }

    /**
     * Fetches the openId for the given access token from the server.
     *
     * @return the response, or null if the request failed
     */
    public static HttpResponse fetchOpenId(String token) {
        HttpResponse response = null;
        // An empty or null token throws InvalidParamException before any request is made. This is
        // stricter than the other methods here, which only log bad input.
        if (TextUtils.isEmpty(token)) {
            throw new InvalidParamException("token is invalid");
        }
        try {
            long start = System.currentTimeMillis();
            HttpRequest request = newGetRequest().baseUrl(BASE_URL).path("/oauth2/me")
                    .tag("OPENID").addHeader("host", HOST)
                    .param("access_token", token).build();
            response = request.execute();
            long end = System.currentTimeMillis();
            if (!checkResponse(response)) {
                StatisticsReporter.report(GameSdkApi.sContext, EventType.dns_exce, "");
                response = null;
            } else {
                // Success is reported twice: as timing id "2" and as a successful openId fetch. An
                // IOException reports the same openId event with "0".
                StatisticsReporter.report(GameSdkApi.sContext, EventType.interface_time, "2", (end - start) + "");
                StatisticsReporter.report(GameSdkApi.sContext, EventType.get_openid, "1");
            }
        } catch (IOException e) {
            StatisticsReporter.report(GameSdkApi.sContext, EventType.get_openid, "0", e.toString());
        }
        return response;
    }

    /**
     * The openIds arrive as one string and are sent unchanged as the openids param. Nothing is
     * reported to statistics, and any rejected or failed request yields null.
     */
    public static HttpResponse queryFacebookUsers(String openIds) {
        HttpResponse response = null;
        if (openIds == null) {
            Logger.log("openIds can't be null");
        }
        try {
            HttpRequest request = newGetRequest().baseUrl(BASE_URL).path("/facebook/users")
                    .addHeader("host", HOST).param("openids", openIds).build();

            response = request.execute();
            if (!checkResponse(response)) {
                response = null;
            }
        } catch (IOException e) {
            DebugLog.log(e.getMessage());
        }
        return response;
    }

    /**
     * Follows the same pattern as queryFacebookUsers, but an I/O failure prints its stack trace
     * instead of logging its message.
     */
    public static HttpResponse verifyFacebookAuth(String socialType, String openid) {
        HttpResponse response = null;
        if (socialType == null || openid == null) {
            Logger.log("socialType or openId can't be null");
        }
        try {
            HttpRequest request = newGetRequest().baseUrl(BASE_URL).path("/authorize/facebook")
                    .addHeader("host", HOST).param("social_type", socialType).param("openid", openid).build();
            response = request.execute();
            if (!checkResponse(response)) {
                response = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Posts a JSON body to the payment host of the form {payType, openId, payload:{packageName,
     * productId}, device}. It returns the response only when checkResponse accepts it.
     */
    public static HttpResponse preorderPurchase(String openId, String packageName,
                                                String productId) {
        HttpResponse response = null;

        try {
            JSONObject body = new JSONObject();
            JSONObject patcherObject = new JSONObject();
            patcherObject.put("packageName", packageName);
            patcherObject.put("productId", productId);
            body.put("payType", "GOOGLE_PRODUCT_PURCHASE");
            body.put("openId", openId);
            body.put("payload", patcherObject);
            body.put("device", DeviceInfo.getDeviceId(GameSdkApi.sContext));
            DebugLog.log("payOrder : " + body);
            long start = System.currentTimeMillis();
            HttpRequest request = newPostRequest().baseUrl(PAY_BASE_URL).path("/v2/payment/verification/preorder")
                    .addHeader("Content-Type", "application/json")
                    .tag("PAY").body(body.toString()).build();
            response = request.execute();
            long end = System.currentTimeMillis();
            if (!checkResponse(response)) {
                StatisticsReporter.report(GameSdkApi.sContext, EventType.dns_exce, "");
                response = null;
            } else {
                StatisticsReporter.report(GameSdkApi.sContext, EventType.interface_time, "6", (end - start) + "");
            }
        } catch (JSONException e) {
            DebugLog.log("Http.java PayVerify", e.toString());
        } catch (IOException e) {
            StatisticsReporter.report(GameSdkApi.sContext, EventType.gp_pay_preorder, "0", e.toString());
        }
        return response;
    }

    /**
     * Posts the full purchase details for server verification. Unlike the other payment calls, the
     * response is returned as-is, without checkResponse, so its source and status must be checked
     * by the caller.
     */
    public static HttpResponse verifyPurchase(String orderId, String openId, String packageName,
                                              String productId, String token, String price, String verificationId) {
        // The emptiness check covers orderId, packageName, productId and token, and only logs. The
        // request is sent either way.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(productId)
                || TextUtils.isEmpty(token)) {
            Logger.log("orderId or openId or packageName or productId or token can not be null");
        }
        try {
            JSONObject patcherObject = new JSONObject();
            patcherObject.put("packageName", packageName);
            patcherObject.put("productId", productId);
            patcherObject.put("token", token);
            patcherObject.put("orderId", orderId);
            patcherObject.put("price", price);
            patcherObject.put("verificationId", verificationId);
            JSONObject body = new JSONObject();
            body.put("openId", openId);
            body.put("payType", "GOOGLE_PRODUCT_PURCHASE");
            body.put("payload", patcherObject);
            body.put("device", DeviceInfo.getDeviceId(GameSdkApi.sContext));
            DebugLog.log("payVerification : " + body);
            long start = System.currentTimeMillis();
            HttpRequest request = newPostRequest().baseUrl(PAY_BASE_URL)
                    .path("/v2/payment/verification")
                    .addHeader("Content-Type", "application/json")
                    .tag("PAY").body(body.toString()).build();

            HttpResponse response = request.execute();
            long end = System.currentTimeMillis();
            // Timing id "5" is reported for every response that execute returns, whatever its
            // content.
            StatisticsReporter.report(GameSdkApi.sContext, EventType.interface_time, "5", (end - start) + "");
            return response;
        } catch (JSONException e) {
            DebugLog.log("Http.java PayVerify", e.toString());
            return null;
        } catch (IOException e) {
            StatisticsReporter.report(GameSdkApi.sContext, EventType.gp_pay_check, "0", e.toString());
            return null;
        }
    }

    /**
     * Sends only the verificationId in the payload, together with openId and device, to the
     * acknowledgement path. It returns null on rejection or on any caught error.
     */
    public static HttpResponse verifyDelivery(String openId, String verificationId) {
        HttpResponse response = null;

        try {
            JSONObject patcherObject = new JSONObject();
            patcherObject.put("verificationId", verificationId);
            JSONObject body = new JSONObject();
            body.put("payType", "GOOGLE_PRODUCT_PURCHASE");
            body.put("openId", openId);
            body.put("payload", patcherObject);
            body.put("device", DeviceInfo.getDeviceId(GameSdkApi.sContext));
            DebugLog.log("deliveryVerification : " + body);
            long start = System.currentTimeMillis();
            HttpRequest request = newPostRequest().baseUrl(PAY_BASE_URL)
                    .path("/v2/payment/verification/acknowledgement")
                    .addHeader("Content-Type", "application/json")
                    .tag("PAY").body(body.toString()).build();
            response = request.execute();
            long end = System.currentTimeMillis();
            if (!checkResponse(response)) {
                StatisticsReporter.report(GameSdkApi.sContext, EventType.dns_exce, "");
                response = null;
            } else {
                StatisticsReporter.report(GameSdkApi.sContext, EventType.interface_time, "7", (end - start) + "");
            }
        } catch (JSONException e) {
            DebugLog.log("Http.java PayVerify", e.toString());
        } catch (IOException e) {
            StatisticsReporter.report(GameSdkApi.sContext, EventType.gp_pay_delivery, "0", e.toString());
        }
        return response;
    }

    //consume purchase
    public static void consumeCode(String openId, String code, final ResponseCallback callback) {

        // Runs asynchronously through RequestQueue. The device field holds
        // DeviceInfo.getDeviceInfo, not the device id used by the other payment bodies.
        try {
            JSONObject body = new JSONObject();
            body.put("openId", openId);
            body.put("code", code);
            body.put("device", DeviceInfo.getDeviceInfo(GameSdkApi.sContext));
            DebugLog.log("patcherObject : " + body);

            HttpRequest request = newPostRequest().baseUrl(PAY_BASE_URL)
                    .path("/v1/consumablecode/consumption")
                    .addHeader("Content-Type", "application/json")
                    .tag("PAY").body(body.toString()).build();

            // Forwards the queue's result to the caller's callback. A null callback is allowed and
            // simply drops the result.
            RequestTask requestTask = new RequestTask(request, new ResponseCallback() {
                @Override
                public void onComplete(HttpResponse response) {
                    if (callback != null) {
                        callback.onComplete(response);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            });
            RequestQueue.getInstance().add(requestTask);

        } catch (JSONException e) {
            DebugLog.log("Http.java PayVerify", e.toString());
            // A JSON build failure is reported through onError right away, on the caller's thread,
            // and nothing is enqueued.
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * The body carries payType, openId and code but no device. An I/O failure is reported under
     * the same delivery event as verifyDelivery.
     */
    public static HttpResponse acknowledgeConsumption(String openId, String code) {
        HttpResponse response = null;

        try {
            JSONObject body = new JSONObject();
            body.put("payType", "GOOGLE_PRODUCT_PURCHASE");
            body.put("openId", openId);
            body.put("code", code);
            DebugLog.log("deliveryVerification : " + body);
            long start = System.currentTimeMillis();
            HttpRequest request = newPostRequest().baseUrl(PAY_BASE_URL)
                    .path("/v1/consumablecode/consumption/acknowledgement")
                    .addHeader("Content-Type", "application/json")
                    .tag("PAY").body(body.toString()).build();
            response = request.execute();
            long end = System.currentTimeMillis();
            if (!checkResponse(response)) {
                StatisticsReporter.report(GameSdkApi.sContext, EventType.dns_exce, "");
                response = null;
            } else {
                StatisticsReporter.report(GameSdkApi.sContext, EventType.interface_time, "8", (end - start) + "");
            }
        } catch (JSONException e) {
            DebugLog.log("Http.java PayVerify", e.toString());
        } catch (IOException e) {
            StatisticsReporter.report(GameSdkApi.sContext, EventType.gp_pay_delivery, "0", e.toString());
        }
        return response;
    }

    /**
     * 反馈接口
     */
    public static void submitFeedback(List<String> options, String text, String contact,
                                      final FeedbackListener listener) {
        // The openid comes from IdGenerator.generateId, not from the caller. The options list
        // becomes a JSON array, so an empty list is sent as [].
        JSONObject body = new JSONObject();
        try {
            JSONArray array = new JSONArray(options);
            body.put("options", array);
            body.put("text", text);
            body.put("contact", contact);
            body.put("openid", IdGenerator.generateId());
            String deviceId = DeviceInfo.getDeviceId(GameSdkApi.sContext);
            HttpRequest request = newPostRequest().baseUrl(BASE_URL)
                    .path("/feedback").addHeader("host", HOST)
                    .addHeader("Content-Type", "application/json")
                    .param("device", deviceId).body(body.toString()).build();

            // Any completed response counts as success: its status and body are not inspected.
            // Only a transport error reaches onFailure. A null listener is allowed.
            RequestTask requestTask = new RequestTask(request, new ResponseCallback() {
                @Override
                public void onComplete(HttpResponse response) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                }
            });
            RequestQueue.getInstance().add(requestTask);

        } catch (JSONException e) {
            DebugLog.log(e.getMessage());
            if (listener != null) {
                listener.onFailure(e);
            }
        }
    }

    /**
     * Accepts a response only when it is non-null, has a non-empty source, and that source equals
     * the fixed marker exactly, case-sensitively. For example, a source of "" or a lowercase
     * variant both give false.
     */
    private static Boolean checkResponse(HttpResponse response) {
        if (response == null) {
            return false;
        }
        String from = response.getSource();
        if (TextUtils.isEmpty(from)) {
            return false;
        }
        DebugLog.debug(from);
        return from.equals("GOMO");
    }

    /**
     * Builds the URL by string concatenation without encoding. For example, client id "abc",
     * device "d1" and time 1000 give BASE_URL + "/faq?client_id=abc&device=d1&timestamp=1000".
     */
    public static String getFaqUrl() {
        return BASE_URL + "/faq?client_id=" + GameSdkApi.sClientId + "&device=" + DeviceInfo.getDeviceId(GameSdkApi.sContext)
                + "&timestamp=" + System.currentTimeMillis();
    }

    /**
     * The body has the form {openid, data:[{name, version, content}]}, where content is stored as
     * its JSON text, not as a nested object. content must be non-null, because content.toString()
     * runs before the JSON error handler can help.
     */
    public static void uploadBackup(String openId, String name, int version, JSONObject content, final BackupDataCallback callback) {

        // The handler is bound to the main looper up front, so the callback always runs on the
        // main thread, whichever thread the queue completes on.
        final Handler handler = new Handler(Looper.getMainLooper());
        JSONObject params = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject appvalue = new JSONObject();
        try {
            appvalue.put("name", name);
            appvalue.put("version", version);
            appvalue.put("content", content.toString());
            array.put(appvalue);
            params.put("openid", openId);
            params.put("data", array);
        } catch (JSONException e) {
            // A JSON error is only logged. The request is still sent with whatever fields were
            // added before the failure.
            DebugLog.debug("数据备份异常：" + e);
        }
        String deviceId = DeviceInfo.getDeviceId(GameSdkApi.sContext);
        HttpRequest request = newPostRequest().baseUrl(BASE_URL)
                .path("/backup")
                .addHeader("Content-Type", "application/json")
                .param("device", deviceId).body(params.toString()).build();

        RequestTask requestTask = new RequestTask(request, new ResponseCallback() {
            @Override
            public void onComplete(final HttpResponse response) {
                // The status is read on the queue's thread and captured as final, so the posted
                // Runnable can branch on it. Only 200 counts as success; any other code goes to
                // onFailed with the response message.
                final int code = response.getStatusCode();
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 200) {
                                callback.onSuccess(response.getBody());
                            } else {
                                callback.onFailed(code, new Exception(response.getMessage()));
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(final Exception e) {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A transport error is reported with code -1, which keeps it apart
                            // from HTTP status codes.
                            callback.onFailed(-1, e);
                        }
                    });
                }
            }
        });
        RequestQueue.getInstance().add(requestTask);
    }

    /**
     * The blocking request runs inside TaskExecutor, and every result is posted to the main
     * thread. callback is used without a null check, so it must be non-null. The response is not
     * passed through checkResponse.
     */
    public static void downloadBackup(final String names, final BackupDataCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                String token;
                // A current, unexpired Facebook token selects TokenProvider.getToken for that
                // Facebook user id. Otherwise the stored SDK access token is used.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null && !accessToken.isExpired()) {
                    token = TokenProvider.getToken(accessToken.getUserId());
                } else {
                    token = TokenProvider.getAccessToken();
                }
                try {
                    final HttpResponse response = newGetRequest().baseUrl(BASE_URL)
                            .path("/backup")
                            .param("names", names)
                            .param("access_token", token).build().execute();
                    final int code = response.getStatusCode();
                    // Only a status of 200 delivers the body. For example, a 404 calls
                    // onFailed(404, ...) with the response message wrapped in an Exception.
                    if (code == 200) {
                        final String data = response.getBody();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(data);
                            }
                        });

                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(code, new Exception(response.getMessage()));
                            }
                        });
                    }
                } catch (final IOException e) {
                    // The IOException is declared final so the posted Runnable can capture it, and
                    // it is reported with code -1.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(-1, e);
                        }
                    });
                }
            }
        });
    }

    public static void showRatingGuide(final Activity activity, final String packageName) {
        // Once the stored isRated flag is true, no config request is made and no dialog is shown.
        boolean isRated = Preferences.getInstance(GameSdkApi.getContext()).getBoolean("isRated", false);
        DebugLog.debug("isRated = " + isRated);
        if (isRated) {
            return;
        }
        // The dialog opens only if the config JSON holds is_open_rating_guide set to true. A
        // missing key, non-boolean value, parse error or request failure all end silently.
        fetchConfig("is_open_rating_guide", new StringCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    boolean isOpen = new JSONObject(data).optBoolean("is_open_rating_guide", false);
                    DebugLog.debug("isOpen = " + isOpen);
                    if (isOpen) {
                        // fetchConfig delivers its callback on the queue's thread, so the dialog
                        // is posted to the main looper before it touches the Activity.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                new GuideDialog(activity, packageName).show();
                            }
                        });
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(int code, String data) {

            }
        });
    }

    /**
     * Asks for the named settings through the config_names param. Unlike the backup methods, the
     * callback is invoked directly on the queue's thread, not posted to the main thread, and it
     * must be non-null.
     */
    public static void fetchConfig(String names, final StringCallback callback) {
        HttpRequest request = newGetRequest().baseUrl(BASE_URL)
                .path("/config").param("config_names", names).build();
        RequestTask requestTask = new RequestTask(request, new ResponseCallback() {
            @Override
            public void onComplete(final HttpResponse response) {
                if (response.getStatusCode() == 200) {
                    String data = response.getBody();
                    callback.onSuccess(data);
                } else {
                    // A non-200 status passes the status and raw body to onFailure. A transport
                    // error passes -1 and the exception message.
                    callback.onFailure(response.getStatusCode(), response.getBody());
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onFailure(-1, e.getMessage());
            }
        });
        RequestQueue.getInstance().add(requestTask);
    }

    public static void reportStatistics(String openId, ResponseCallback callback) {

        String deviceId = DeviceInfo.getDeviceId(GameSdkApi.sContext);
        JSONObject body = new JSONObject();
        // With an empty or null openId the body is just {}. Otherwise it is {"openid": openId}.
        // The put cannot realistically fail for a String value, so the catch is left empty.
        if (!TextUtils.isEmpty(openId)) {
            try {
                body.put("openid", openId);
            } catch (JSONException e) {
                //ignore
            }
        }

        HttpRequest request = newPostRequest().baseUrl(BASE_URL)
                .path("/ua/statis")
                .addHeader("Content-Type", "application/json")
                .param("device", deviceId)
                .body(body.toString()).build();
        // The caller's callback goes to RequestTask unchanged, so null handling and callback
        // threading are whatever RequestQueue provides.
        RequestTask requestTask = new RequestTask(request, callback);
        RequestQueue.getInstance().add(requestTask);
    }
}
