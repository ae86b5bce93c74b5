/*
 * Covers GameSdkApi's login, payment, delivery, code redemption, events, device info, configs,
 * backup, rating guide and foreground reporting under Robolectric. setUp installs billing through
 * StandIn, initialises the SDK and waits until a product's details are loaded, so every test
 * starts with billing ready. payListener and told log each callback as a string in results, and
 * tests wait for a count of results before comparing them. Requests to the pay, auth and analytics
 * hosts are checked against StandIn marks.
 */
package com.tortetix.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.tortetix.gamesdk.common.bean.GomoUser;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.pay.callback.IPayListener;
import com.tortetix.gamesdk.pay.callback.PatcherListener;
import com.tortetix.gamesdk.pay.core.PayResult;
import com.tortetix.gamesdk.util.Preferences;
import com.tortetix.gamesdk.util.PreferencesHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class GameSdkApiTest {

    private Application app;
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * Synchronized because SDK callbacks may come from other threads while the test polls the
     * size.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    private final IPayListener payListener = new IPayListener() {
        @Override
        public void onOrderSuccess(OrderInfo orderInfo) {
            results.add("order " + orderInfo.getCustomerOrderId());
        }

        @Override
        public void onPaySuccess(OrderInfo orderInfo) {
            results.add("paid");
        }

        @Override
        public void onPayFailure(OrderInfo orderInfo, PayResult result) {
            results.add("failure " + result.getResponse());
        }
    };

    /** Takes the pay server's answer to a delivery or a code redemption. */
    private final PatcherListener told = new PatcherListener() {
        @Override
        public void onSuccess(String result) {
            results.add("delivered");
        }

        @Override
        public void onFailure(String errorCode, String errorMsg) {
            results.add("failure " + errorCode);
        }
    };

    @Before
    public void setUp() {
        StandIn.awaitServer();
        app = RuntimeEnvironment.getApplication();
        StandIn.installBilling(app);
        GameSdkApi.init(app);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // getSkuDetail returns null until billing has fetched the product details.
        StandIn.await("billing setup", () -> GameSdkApi.getSkuDetail("com.gogame.hexa.pay_noads") != null);
    }

    private void awaitResults(int count) {
        StandIn.await(count + " results", () -> results.size() >= count);
    }

    @Test
    public void guestLoginGivesAValidOpenIdFromTheServersToken() {
        int mark = StandIn.mark();
        GomoUser user = GameSdkApi.guestLogin();
        // loginStatus accepts the new open id and, below, rejects an arbitrary string.
        assertTrue(user.getOpenId(), GameSdkApi.loginStatus(user.getOpenId()));
        assertTrue(user.getAccessToken().startsWith("guest-"));
        StandIn.awaitRequest(mark, "GET api.gameservice.example /oauth2/authorize", "scope=guest");
        assertFalse(GameSdkApi.loginStatus("not an id"));
    }

    @Test
    public void unpaidPurchaseFailsAndLeavesNoPendingOrder() {
        int mark = StandIn.mark();
        String openId = GameSdkApi.guestLogin().getOpenId();
        // No purchase completes in billing, so the order callback is followed by failure code 1
        // and no order is left pending.
        GameSdkApi.pay(activity, openId, "com.gogame.hexa.pay_noads", 4370, "payload", payListener);
        awaitResults(2);
        assertTrue(results.get(0), results.get(0).startsWith("order "));
        assertEquals("failure 1", results.get(1));
        StandIn.awaitRequest(mark, "POST gamepayapi.example /v2/payment/verification/preorder", "com.gogame.hexa.pay_noads");
        assertTrue(GameSdkApi.getIncompleteOrders().isEmpty());
    }

    @Test
    public void invalidOpenIdFailsAtOnce() {
        // The id "bad" fails on the calling thread, so results is read without waiting.
        GameSdkApi.pay(activity, "bad", "com.gogame.hexa.pay_noads", 4370, "", payListener);
        assertEquals(Arrays.asList("failure -1"), results);
    }

    @Test
    public void savedOrderWithoutPurchaseIsResumedThenDropped() {
        OrderInfo saved = new OrderInfo("0" + "0123456789abcdef0123456789abcdef", "com.gogame.hexa.pay_hints10", "", "v-1", false);
        // An incomplete order is saved under incomplete_info_ plus the product id, the key
        // getIncompleteOrders reads back.
        PreferencesHelper.getInstance(app).putString("incomplete_info_com.gogame.hexa.pay_hints10", OrderInfo.itemToJson(saved));
        List<OrderInfo> pending = GameSdkApi.getIncompleteOrders();
        assertEquals("v-1", pending.get(0).getCustomerOrderId());

        // With no matching purchase in billing, resuming the order fails with code 0 and removes
        // it from the saved list.
        GameSdkApi.completeOrder(activity, pending.get(0), payListener);
        awaitResults(1);
        assertEquals("failure 0", results.get(0));
        assertTrue(GameSdkApi.getIncompleteOrders().isEmpty());
    }

    @Test
    public void skuDetailsKeepPricesAboveTheIntRange() {
        // 15000000000 micros is above Integer.MAX_VALUE (2147483647), so the price must be held as
        // a long.
        assertEquals(15000000000L, GameSdkApi.getSkuDetail("com.gogame.hexa.pay_npso139").getPriceAmountMicros());
        assertEquals(2, GameSdkApi.getSkuDetails(new ArrayList<>(Arrays.asList("com.gogame.hexa.pay_hints10",
                "com.gogame.hexa.pay_hint45"))).size());
    }

    @Test
    public void deliveryOfAnUnpaidVerificationIsRefused() {
        int mark = StandIn.mark();
        // Verification v-2 was never paid, so the acknowledgement POST ends in onFailure with
        // UNPAID.
        GameSdkApi.delivery(GameSdkApi.guestLogin().getOpenId(), "v-2", told);
        awaitResults(1);
        assertEquals(Arrays.asList("failure UNPAID"), results);
        StandIn.awaitRequest(mark, "POST gamepayapi.example /v2/payment/verification/acknowledgement", "v-2");
    }

    @Test
    public void refusedCodeIsToldAndNotAcknowledged() {
        int mark = StandIn.mark();
        // patcher redeems a code for an open id; patcherWithUI does the same with a dialog showing
        // while the request runs.
        GameSdkApi.patcher("CODE1", GameSdkApi.guestLogin().getOpenId(), told);
        GameSdkApi.patcherWithUI(activity, "CODE2", told);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        awaitResults(2);
        assertEquals(Arrays.asList("failure INVALID_CODE", "failure INVALID_CODE"), results);
        StandIn.awaitRequest(mark, "POST gamepayapi.example /v1/consumablecode/consumption", "CODE2");
        StandIn.await("the dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        // A refused code must not be acknowledged: no request to the acknowledgement path follows
        // the consumption.
        assertEquals(0, StandIn.countRequests(mark, "/v1/consumablecode/consumption/acknowledgement"));
    }

    @Test
    public void eventsAreUploadedInABatchAndDeleted() {
        int mark = StandIn.mark();
        HashMap<String, String> info = new HashMap<>();
        info.put("level", "3");
        GameSdkApi.eventReport("level_up", info);
        GameSdkApi.uploadEventData();
        StandIn.awaitRequest(mark, "POST analytics.example /events", "level_up");
        // accepted rows are deleted, so a second flush has nothing to send
        final int next = StandIn.mark();
        // Flushes again until one flush sends nothing, which happens once the earlier upload has
        // deleted its rows.
        StandIn.await("the upload to end", () -> {
            GameSdkApi.uploadEventData();
            Thread.sleep(200);
            return StandIn.requestsSince(next).isEmpty();
        });
    }

    @Test
    public void faqDeviceInfoConfigsAndBackup() throws Exception {
        JSONObject info = new JSONObject(GameSdkApi.getDeviceInfo(false));
        assertEquals(app.getPackageName(), info.getString("package"));
        // With true the same JSON comes back URL-safe Base64 encoded.
        assertEquals(info.toString(), new String(Base64.decode(GameSdkApi.getDeviceInfo(true), Base64.URL_SAFE)));

        final String[] got = new String[2];
        GameSdkApi.getConfigs("is_open_rating_guide", new StringCallback() {
            @Override
            public void onSuccess(String data) {
                got[0] = data;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                got[0] = "failure " + errorCode;
            }
        });
        StandIn.await("configs", () -> got[0] != null);
        // The config for the key comes back as a JSON object holding only that key.
        assertEquals("{\"is_open_rating_guide\":true}", got[0]);

        GameSdkApi.backupData("openid-1", "save", 2, new JSONObject().put("level", 7), callback(got, 1));
        StandIn.await("backup", () -> got[1] != null);
        // Slot 1 is cleared between backup and fetch so the second wait sees only the fetch
        // answer.
        got[1] = null;
        GameSdkApi.getBackupData("save", callback(got, 1));
        StandIn.await("backup data", () -> got[1] != null);
        // The saved data comes back as an escaped JSON string inside the fetched reply.
        assertTrue(got[1], got[1].contains("{\\\"level\\\":7}"));
    }

    private static BackupDataCallback callback(final String[] got, final int index) {
        return new BackupDataCallback() {
            @Override
            public void onSuccess(String data) {
                got[index] = data;
            }

            @Override
            public void onFailed(int code, Exception e) {
                got[index] = "failed " + code;
            }
        };
    }

    @Test
    public void ratingGuideShowsOnceAndPlaySetsRated() throws Exception {
        // isRated false lets the guide show.
        Preferences.getInstance(app).putBoolean("isRated", false);
        GameSdkApi.ratingGuide(activity, "");
        StandIn.await("the guide", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Pressing the goGooglePlay button must save isRated and close the dialog.
        ShadowDialog.getLatestDialog().findViewById(com.tortetix.gamesdk.R.id.goGooglePlay).performClick();
        assertTrue(Preferences.getInstance(app).getBoolean("isRated", false));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        int shown = ShadowDialog.getShownDialogs().size();
        GameSdkApi.ratingGuide(activity, "");
        // a guide that it asked for would have come meanwhile
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        // No new dialog since the count was taken, because isRated is now true.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void foregroundReportsToUaStatisAtMostFiveTimesADay() throws Exception {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        // Each pause and stop sends the app to the background and each new activity brings it
        // back; the loop waits for GOGAME_UP_COUNTS to reach the index before the next return.
        controller.pause().stop();
        for (int i = 1; i <= 5; i++) {
            final int count = i;
            StandIn.await("report " + i, () -> sp.getInt("GOGAME_UP_COUNTS", 0) == count);
            Robolectric.buildActivity(Activity.class).setup().pause().stop();
        }
        int mark = StandIn.mark();
        // A sixth return sends no request and leaves the count at 5, the daily limit.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        Thread.sleep(500);
        assertTrue(StandIn.requestsSince(mark).toString(), StandIn.requestsSince(mark).isEmpty());
        assertEquals(5, sp.getInt("GOGAME_UP_COUNTS", 0));
    }
}
