/*
 * Runs in-app purchases through Google Play billing via IabHelper. init starts the billing setup,
 * and pay either resumes an unfinished purchase saved in preferences or asks the game server for a
 * preorder verification id before it opens the purchase flow. A finished purchase is checked by
 * PurchaseVerifier on a TaskExecutor thread and then consumed, and the listener hears of success
 * only after the consume succeeds. All state is static and shared by every caller: the host
 * activity, the listener, the loading and retry dialogs, and a per-SKU record under
 * "incomplete_info_<sku>" that is written before launch and again after verification, and removed
 * once the purchase is consumed or found missing. init has to run first, and payResultHandler
 * hands activity results on to iabHelper.handleActivityResult.
 */
package com.tortetix.gamesdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tortetix.net.response.HttpResponse;
import com.tortetix.gamesdk.DebugLog;
import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.account.openid.IdGenerator;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.util.PreferencesHelper;
import com.tortetix.gamesdk.util.ResourceHelper;
import com.tortetix.gamesdk.executor.GameServerApi;
import com.tortetix.gamesdk.executor.TaskExecutor;
import com.tortetix.gamesdk.pay.callback.IPayListener;
import com.tortetix.gamesdk.pay.core.IabHelper;
import com.tortetix.gamesdk.pay.core.Inventory;
import com.tortetix.gamesdk.pay.core.PayException;
import com.tortetix.gamesdk.pay.core.PayResult;
import com.tortetix.gamesdk.pay.core.Purchase;
import com.tortetix.gamesdk.pay.core.SkuDetail;
import com.tortetix.gamesdk.pay.verify.PurchaseVerifier;
import com.tortetix.gamesdk.statistics.Protocol59;
import com.tortetix.gamesdk.statistics.StatisticsReporter;
import com.tortetix.gamesdk.widget.PayLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so one purchase flow is tracked at a time; a second pay or
 * resumeIncompletePurchase call replaces the activity and listener that callbacks from an earlier
 * flow will read.
 */
public class PayService {
    /**
     * Assigned only in init; preferences, resource strings and statistics below all go through it.
     */
    private static Context appContext;
    private static IabHelper iabHelper;
    /**
     * Read when each callback runs rather than captured at launch, so it is whichever listener the
     * latest pay or resume call stored.
     */
    private static IPayListener payListener;
    /**
     * Owner for the loading and retry dialogs; cleared in consumePurchase once the flow finishes.
     */
    private static Activity activity;
    /**
     * Stays false until init's asynchronous setup callback reports success, so a pay call made
     * right after init can still fail with 5000.
     */
    private static boolean setupSuccess = false;
    /**
     * Shared by every step of a flow; showLoading rebuilds it when it is missing or its owner
     * activity is gone or finishing.
     */
    private static PayLoadingDialog loadingDialog;
    private static AlertDialog confirmDialog;
    private static boolean purchasing = false;
    //记录本次支付的起始时间
    private static long purchaseStartTime;
    //记录本次支付的结束时间
    private static long purchaseEndTime;

    /**
     * Billing, consume and executor callbacks post dialog and listener work here so it runs on the
     * main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates the helper with the given key string and starts setup asynchronously; setupSuccess
     * is set only when that setup callback runs.
     */
    public static void init(Context context, String base64) {
        appContext = context;
        iabHelper = new IabHelper(context, base64);
        iabHelper.enableDebugLogging(true);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(PayResult result) {
                // A response of 3 is forced to false; any other response uses the result's own
                // success flag.
                if (result.getResponse() == 3) {
                    setupSuccess = false;
                } else {
                    setupSuccess = result.isSuccess();
                }
            }
        });
    }

    /**
     * Fails at once with code 5000 when billing is not ready. Otherwise a saved record for the
     * same SKU takes priority over a new order. For example, if an earlier purchase of sku X left
     * "incomplete_info_X" behind, calling pay for X verifies and consumes the owned Play purchase
     * instead of opening the purchase screen, and requestCode goes unused on that path.
     */
    public static void pay(Activity activity, int requestCode, OrderInfo orderInfo, IPayListener payListener) {
        // The helper also reports disposed after teardown, and in that case the listener gets the
        // same 5000 failure as when setup never succeeded.
        if (!setupSuccess || iabHelper.isDisposed()) {
            StatisticsReporter.report(appContext, StatisticsReporter.EventType.gp_pay_state, "0", "Can not connect to Google play");
            if (payListener != null) {
                payListener.onPayFailure(orderInfo, new PayResult(5000, "Can not connect to Google play"));
            }
        } else {
            PayService.activity = activity;
            PayService.payListener = payListener;
            String sku = orderInfo.getSku();
            //强制将之前未完成的订单拉取到客户端
            String incompleteInfo = PreferencesHelper.getInstance(appContext).getString("incomplete_info_" + sku, "");
            if (!TextUtils.isEmpty(incompleteInfo)) {
                OrderInfo tempInfo = OrderInfo.jsonToItem(incompleteInfo);
                // Only the saved customer order id is carried over; every other field of the
                // caller's orderInfo is kept.
                orderInfo.setCustomerOrderId(tempInfo.getCustomerOrderId());
                resumeIncompletePurchase(activity, orderInfo, payListener);
            } else {
                verifyPreorder(activity, requestCode, orderInfo);
            }
        }
    }

    /**
     * Shows the loading dialog on the main thread, then calls the game server on TaskExecutor. A
     * response whose errorResult.errorCode is "SUCCESS" supplies data.verificationId as the
     * customer order id and leads into launchPurchase. Each failure is reported differently: a
     * server error code gives 5004 with the server message, unparsable JSON gives 5003, an
     * unsuccessful HTTP response passes on its own code and message, and a null response gives
     * 5002.
     */
    public static void verifyPreorder(final Activity activity, int requestCode, final OrderInfo orderInfo) {
        final Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                showLoading(false, "");
            }
        });
        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                // A new request id is made for each preorder call, so a retry never reuses one.
                final String requestId = IdGenerator.generateId();
                final String packageName = activity.getPackageName();
                final HttpResponse response = GameServerApi.preorderPurchase(
                        requestId, packageName, orderInfo.getSku());
                if (response != null && response.isSuccessful()) {
                    String json = response.getBody();
                    try {
                        JSONObject object = new JSONObject(json);
                        JSONObject errorResult = object.optJSONObject("errorResult");
                        String errorCode = errorResult.optString("errorCode");
                        final String errorMsg = errorResult.optString("errorMsg");
                        // "INVALID_PARAM", "FAIL" and any unknown code all land in the same
                        // failure branch.
                        switch (errorCode) {
                            case "SUCCESS":
                                // getJSONObject and getString throw JSONException when data or
                                // verificationId is missing, so that case is reported as 5003.
                                String verificationId = object.getJSONObject("data").getString("verificationId");
                                orderInfo.setCustomerOrderId(verificationId);

                                // The order callback and the preorder statistic both depend on a
                                // listener being set; the purchase launch below runs either way.
                                if (payListener != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            payListener.onOrderSuccess(orderInfo);
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }
                                    });
                                    StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.gp_pay_preorder, "1");
                                }
                                //本地替换新的verificationId
                                String info = OrderInfo.itemToJson(orderInfo);
                                // Saved before the purchase screen opens, so that if the process
                                // dies mid-purchase the next pay call for this SKU finds the
                                // record and resumes instead of charging again.
                                PreferencesHelper.getInstance(appContext).putString("incomplete_info_" + orderInfo.getSku(), info);
                                // Called from the executor thread, not the main thread.
                                launchPurchase(activity, requestCode, orderInfo);
                                break;
                            case "INVALID_PARAM":
                            case "FAIL":
                            default:
                                purchasing = false;
                                if (payListener != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            payListener.onPayFailure(orderInfo, new PayResult(5004, errorMsg));
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }
                                    });
                                    StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.gp_pay_preorder, "0", 5004, errorMsg);
                                }
                                break;
                        }
                    } catch (final JSONException e) {
                        purchasing = false;
                        if (payListener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    payListener.onPayFailure(orderInfo, new PayResult(5003, e.getMessage()));
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                            StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.gp_pay_preorder, "0", 5003, e.getMessage());
                        }
                    }
                } else {
                    purchasing = false;
                    if (payListener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (response != null) {
                                    payListener.onPayFailure(orderInfo, new PayResult(response.getErrorCode(), response.getErrorMessage()));
                                    StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.gp_pay_preorder, "0", response.getErrorCode(), response.getErrorMessage());
                                } else {
                                    payListener.onPayFailure(orderInfo, new PayResult(5002, "can't connect to server"));
                                    StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.gp_pay_preorder, "0", "can't connect to server");
                                }
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                    // Clearing the reference makes the next showLoading build a
                                    // new dialog.
                                    loadingDialog = null;
                                }

                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Records the start time, then opens the "inapp" purchase flow for the order's SKU and passes
     * the order's extra data as the last argument. On success it shows the verifying message and
     * hands the purchase to verifyPurchase; on failure it either resumes or drops the saved
     * record.
     */
    private static void launchPurchase(final Activity activity, int requestCode, final OrderInfo orderInfo) {
        //记录本次支付的起始时间
        purchaseStartTime = System.currentTimeMillis();
        final String sku = orderInfo.getSku();
        final String extraData = orderInfo.getExtraData();
        iabHelper.launchPurchaseFlow(activity, sku, "inapp", requestCode, new IabHelper.OnIabPurchaseFinishedListener() {

            @Override
            public void onIabPurchaseFinished(PayResult result, Purchase purchase) {
                DebugLog.d("onIabPurchaseFinished:" + result.isSuccess());
                if (result.isFailure()) {
                    purchasing = false;
                    //消耗未完成
                    if (result.getResponse() == 7) {
                        resumeIncompletePurchase(activity, orderInfo, payListener);
                    } else {
                        // Any other failure drops the record, so the next pay for this SKU starts
                        // with a new preorder.
                        PreferencesHelper.getInstance(appContext).remove("incomplete_info_" + orderInfo.getSku());
                        if (payListener != null) {
                            DebugLog.d("PayService", result.getMessage());
                            payListener.onPayFailure(orderInfo, result);
                        }
                    }
                } else {
                    //记录本次支付的结束时间
                    purchaseEndTime = System.currentTimeMillis();
                    DebugLog.d("buy consume time:" + (purchaseEndTime - purchaseStartTime));
                    // Elapsed milliseconds go out as text under type "4"; for example, a start of
                    // 1000 and an end of 4500 report "3500".
                    StatisticsReporter.report(appContext, StatisticsReporter.EventType.interface_time, "4", purchaseEndTime - purchaseStartTime + "");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showLoading(true, ResourceHelper.getInstance(appContext).getString("gomo_progress_dialog_message"));
                        }
                    });

                    // Verification starts only after the duration has been recorded and the
                    // loading text has been queued.
                    verifyPurchase(purchase, orderInfo);
                }
            }
        }, extraData);
    }

    /**
     * Waits on an inventory query with details for one SKU, which is why only verifyPurchase's
     * background task calls it. It returns "" when the inventory has no details for the SKU or the
     * query throws PayException.
     */
    private static String queryPrice(String sku) {
        String price = "";
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        try {
            Inventory inventory = iabHelper.queryInventory(true, skuList);
            if (inventory != null && inventory.hasDetails(sku)) {
                if (inventory.getSkuDetail(sku) != null) {
                    price = inventory.getSkuDetail(sku).getPrice();
                }
            }
        } catch (PayException e) {
            e.printStackTrace();
        }
        return price;
    }


    /**
     * Consumes the purchase whether or not verification succeeded. isVerify true means a
     * successful verify and gives onPaySuccess, while false means an ambiguous verify and gives
     * failure -5. A failed consume reports -4 and keeps the saved record, so a later pay call
     * resumes it; the record is removed only after a successful consume.
     */
    private static void consumePurchase(final Purchase purchase, final OrderInfo orderInfo, final boolean isVerify) {
        iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase consumedPurchase, PayResult result) {
                // Every consume outcome ends the flow, so the state is reset before the result is
                // checked.
                purchasing = false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // Drops the host activity reference once the flow has finished.
                        activity = null;
                        if (result.isFailure()) {
                            if (payListener != null) {
                                payListener.onPayFailure(orderInfo, new PayResult(-4, "consume fail"));
                            }
                        } else {
                            if (payListener != null) {
                                if (isVerify) {
                                    payListener.onPaySuccess(orderInfo);
                                } else {
                                    payListener.onPayFailure(orderInfo, new PayResult(-5, "AMBIGUOUS_VERIFICATION_ORDER"));
                                }
                                // Sent only when a listener exists; it carries the Play order id
                                // of the consumed purchase.
                                Protocol59.upload(appContext, orderInfo.getSku(), "j005", "1", consumedPurchase.getOrderId(), "");
                            }
                            PreferencesHelper.getInstance(appContext).remove("incomplete_info_" + orderInfo.getSku());
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the JSON, SKU and signature from the purchase, then on TaskExecutor looks up the price
     * and calls PurchaseVerifier with a new request id. Success, an ambiguous result and other
     * failures lead to consume-with-success, consume-with-failure and the retry dialog
     * respectively.
     */
    private static void verifyPurchase(final Purchase purchase, final OrderInfo orderInfo) {
        final String originalJson = purchase.getOriginalJson();
        final String sku = purchase.getSku();
        final String signature = purchase.getSignature();
        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String price = queryPrice(sku);
                    final String requestId = IdGenerator.generateId();
                    String orderId = purchase.getOrderId();
                    // An empty Play order id is sent as "default order" rather than left blank.
                    PurchaseVerifier.verify(TextUtils.isEmpty(orderId) ? "default order" : orderId, requestId, originalJson, sku, signature, price, orderInfo,
                            new PurchaseVerifier.VerifyCallback() {
                                @Override
                                public void onSuccess(OrderInfo orderInfo) {
                                    DebugLog.d("pay verify success orderId = " + orderInfo.getCustomerOrderId());
                                    purchasing = false;
                                    String info = OrderInfo.itemToJson(orderInfo);
                                    // The record is rewritten with the verifier's returned order
                                    // before consuming, so a failed consume leaves that updated
                                    // record for a later resume.
                                    PreferencesHelper.getInstance(appContext).putString("incomplete_info_" + orderInfo.getSku(), info);
                                    consumePurchase(purchase, orderInfo, true);
                                }

                                @Override
                                public void onFailure(OrderInfo orderInfo, String errorCode, String errorMsg) {
                                    purchasing = false;
                                    DebugLog.d("pay verify failure errorCode = " + errorCode);
                                    // An ambiguous result still consumes the purchase, but the
                                    // listener is told of failure -5 rather than success.
                                    if ("AMBIGUOUS_VERIFICATION_ORDER".equals(errorCode)) {
                                        consumePurchase(purchase, orderInfo, false);
                                    } else {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                DebugLog.d("pay verify fail");
                                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                    loadingDialog = null;
                                                }
                                                // Any other verifier failure lets the user retry;
                                                // the saved record is left in place.
                                                showRetryDialog(purchase, orderInfo);
                                            }
                                        });
                                    }
                                }

                            });
                } catch (final Exception e1) {
                    // Catches exceptions from the price lookup or the verifier call itself, which
                    // are separate from failures the verifier reports through onFailure.
                    StatisticsReporter.report(appContext, StatisticsReporter.EventType.gp_pay_check, "0", e1.toString());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            // Only an exception whose message is exactly "timeout" offers a retry; any
                            // other exception is told to the listener as a failed verification, and the
                            // saved record stays for a later resume.
                            if ("timeout".equals(e1.getMessage())) {
                                showRetryDialog(purchase, orderInfo);
                            } else if (payListener != null) {
                                payListener.onPayFailure(orderInfo, new PayResult(5001, e1.toString()));
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Shows the retry dialog only while the host activity is alive and not finishing. Retry runs
     * verifyPurchase again and brings the loading dialog back, while cancel reports 5001 and keeps
     * the saved record. If the activity is gone, any dialog still showing is dismissed instead.
     */
    private static void showRetryDialog(final Purchase purchase, final OrderInfo orderInfo) {
        if (activity != null && !activity.isFinishing()) {
            ResourceHelper res = ResourceHelper.getInstance(GameSdkApi.sContext);
            confirmDialog = new AlertDialog.Builder(activity).setTitle(res.getString("gomo_dialog_title"))
                    .setMessage(res.getString("gomo_dialog_message"))
                    .setPositiveButton(res.getString("gomo_dialog_positive_button_text"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int i) {
                            confirmDialog.dismiss();
                            // Called on the main thread, but the verification work inside moves to
                            // TaskExecutor.
                            verifyPurchase(purchase, orderInfo);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showLoading(true, ResourceHelper.getInstance(appContext).getString("gomo_progress_dialog_message"));
                                }
                            });
                        }
                    }).setNegativeButton(res.getString("gomo_dialog_negative_button_text"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int i) {
                            if (payListener != null) {
                                payListener.onPayFailure(orderInfo, new PayResult(5001, "Pay order verify fail"));
                            }
                            confirmDialog.dismiss();
                            StatisticsReporter.report(appContext, StatisticsReporter.EventType.gp_pay_check, "0", 5001, "Pay order verify fail");

                        }
                    }).setCancelable(false).create();
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
        } else if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * Builds a new dialog when none exists or when its owner activity is missing or finishing, so
     * a dialog tied to a closed activity is never shown again. It then shows the dialog, switches
     * the text on or off and sets the message.
     */
    private static void showLoading(boolean showText, String text) {
        if (loadingDialog == null || loadingDialog.getOwnerActivity() == null || loadingDialog.getOwnerActivity().isFinishing()) {
            // Uses whatever activity the latest pay or resume call stored.
            loadingDialog = new PayLoadingDialog(activity, ResourceHelper.getInstance(GameSdkApi.sContext).getStyle("PayLoadingDialog"));

        }
        loadingDialog.show();
        loadingDialog.showText(showText);
        loadingDialog.setText(text);
    }

    /**
     * Throws PayException 5000, after reporting it, when billing is not ready; otherwise it
     * returns whatever iabHelper.handleActivityResult returns for this request code.
     */
    public static boolean payResultHandler(int requestCode, int resultCode, Intent data) throws PayException {
        if (!setupSuccess || iabHelper.isDisposed()) {
            StatisticsReporter.report(appContext, StatisticsReporter.EventType.gp_pay_state, "0", "Can not connect to Google play");
            throw new PayException(5000, "Can not connect to Google play");
        }
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the first detail found for the single SKU, or null when the query returns null or an
     * empty list.
     */
    public static SkuDetail getSkuDetail(String sku) {
        ArrayList<String> list = new ArrayList<>();
        list.add(sku);
        List<SkuDetail> details = querySkuDetails(list);
        return details != null && details.size() > 0 ? details.get(0) : null;
    }

    /**
     * Returns null when init has not created the helper or when the query throws; exceptions are
     * not passed to the caller.
     */
    public static List<SkuDetail> querySkuDetails(ArrayList<String> skuList) {
        try {
            if (iabHelper != null) {
                return iabHelper.querySkuDetails(skuList);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Stores the activity and listener, shows the unfinished-order message, and queries the
     * inventory for this one SKU. An owned purchase is verified and consumed as usual. If none is
     * found, the listener gets a failure carrying the query's own result, and the saved record is
     * removed because nothing is left to finish.
     */
    public static void resumeIncompletePurchase(final Activity activity, final OrderInfo orderInfo, final IPayListener payListener) {
        PayService.payListener = payListener;
        PayService.activity = activity;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showLoading(true, ResourceHelper.getInstance(appContext).getString("gomo_progress_dialog_incomplete_message"));
            }
        });
        final String sku = orderInfo.getSku();
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        iabHelper.queryInventoryAsync(true, skuList, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(final PayResult result, final Inventory inventory) {
                // A failed query keeps the saved record, so a later pay call tries the resume
                // again.
                if (result.isFailure()) {
                    // handle error
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (PayService.payListener != null) {
                                PayService.payListener.onPayFailure(orderInfo, result);
                            }
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                } else {
                    Purchase purchase = inventory.getPurchase(orderInfo.getSku());
                    if (purchase != null) {//未完成订单存在
                        verifyPurchase(purchase, orderInfo);
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                if (PayService.payListener != null) {
                                    PayService.payListener.onPayFailure(orderInfo, result);
                                }
                            }
                        });
                        // Runs on the callback thread right after the failure is posted; it does
                        // not wait for the listener.
                        PreferencesHelper.getInstance(appContext).remove("incomplete_info_" + orderInfo.getSku());
                    }
                }
            }
        });
    }

    /**
     * Reads every key held by PreferencesHelper and parses each non-empty stored string as an
     * OrderInfo; an empty store gives an empty list.
     */
    public static List<OrderInfo> getIncompleteOrders() {
        List<OrderInfo> list = new ArrayList<>();
        for (String key : PreferencesHelper.getInstance(appContext).getAll().keySet()) {
            DebugLog.d("PayService", "key = " + key);
            if (!TextUtils.isEmpty(key)) {
                String info = PreferencesHelper.getInstance(appContext).getString(key, "");
                if (!TextUtils.isEmpty(info)) {
                    list.add(OrderInfo.jsonToItem(info));
                }
            }
        }
        return list;
    }
}
