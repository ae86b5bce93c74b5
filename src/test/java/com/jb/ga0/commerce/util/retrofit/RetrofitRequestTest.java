/*
 * Runs RetrofitRequest and SimpleRetryIntercepter under Robolectric against a server that setUp
 * waits for. Each test checks two things: the outcomes that one shared callback collected, and the
 * requests the server logged after a StandIn mark. The tests cover a retry once the network
 * returns, a repeat driven by an alarm, giving up after the retry count, and the interceptor's own
 * retries.
 */
package com.jb.ga0.commerce.util.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.jb.ga0.commerce.util.CustomAlarm;
import com.jb.ga0.commerce.util.retrofit.Interceptor.SimpleRetryIntercepter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RetrofitRequestTest {

    private Application app;
    /**
     * Filled by the callback in arrival order; awaitResults reads its size under the list's lock.
     */
    private final List<String> results = new ArrayList<>();

    private final RetrofitProxy.HttpCallback<ResponseBody> callback = new RetrofitProxy.HttpCallback<ResponseBody>() {
        @Override
        public void onSuccess(ResponseBody body) {
            try {
                // body.string() reads the whole body. If reading fails, the exception text is
                // recorded instead of being thrown.
                results.add(body.string());
            } catch (Exception e) {
                results.add(e.toString());
            }
        }

        @Override
        public void onFail(int code, String msg) {
            // Only the code is kept, so a failure with code -1 shows as "fail -1", as the third
            // test expects.
            results.add("fail " + code);
        }
    };

    @Before
    public void setUp() {
        // The server must be up before any request is enqueued, or the first attempts would fail
        // for the wrong reason.
        StandIn.awaitServer();
        app = RuntimeEnvironment.getApplication();
    }

    private void awaitResults(final int count) {
        // Waits for at least count outcomes, not exactly count; extra ones are checked by the
        // tests themselves.
        StandIn.await(count + " results", () -> {
            synchronized (results) {
                return results.size() >= count;
            }
        });
    }

    @Test
    public void getRetriedAfterNetOkReachesServerWithoutItsPrivateHeader() {
        int mark = StandIn.mark();
        // The retry key "config" and count 2 travel in a private header. The asserts below show
        // the server never saw that header, while the ordinary X-Test header came through.
        new RetrofitRequest("https://api.gameservice.example/config", RetrofitRequest.Method.get)
                .addQuery("config_names", "is_open_rating_guide").addHeader("X-Test", "1")
                .setRequestRetryAfterNetOk(new RetrofitRequest.RequestRetryAfterNetOk("config", 2))
                .setCallback(callback).enqueue(app);
        awaitResults(1);
        assertEquals("{\"is_open_rating_guide\":true}", results.get(0));
        String request = StandIn.awaitRequest(mark, "GET api.gameservice.example /config", "X-test=1");
        assertFalse(request, request.contains("retry_after_net_ok_key"));
    }

    @Test
    public void repeatedPostRunsOnItsAlarmWithoutItsPrivateHeader() throws Exception {
        int mark = StandIn.mark();
        CustomAlarm alarm = new CustomAlarm(app, "test");
        // The third number, 60000, is the interval that the first scheduled alarm is expected to
        // carry.
        new RetrofitRequest("https://api.gameservice.example/feedback", RetrofitRequest.Method.post)
                .addField("text", "hello")
                .setRequestRepeat(new RetrofitRequest.RequestRepeat(app.getSharedPreferences("repeat", Context.MODE_PRIVATE),
                        alarm, 7, 1000, 60000, "feedback"))
                .setCallback(callback).enqueue(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.getNextScheduledAlarm();
        assertEquals(60000, scheduled.getIntervalMs());
        // Enqueuing only schedules the alarm, so nothing has reached the server yet.
        assertTrue(StandIn.requestsSince(mark).isEmpty());

        // Firing the alarm's PendingIntent by hand runs the repeat, which sends the POST.
        scheduled.operation.send();
        awaitResults(1);
        String request = StandIn.awaitRequest(mark, "POST api.gameservice.example /feedback", "text=hello");
        assertFalse(request, request.contains("repeat_request_key"));

        // a new repeat after this success waits out the interval
        new RetrofitRequest("https://api.gameservice.example/feedback", RetrofitRequest.Method.post)
                .setRequestRepeat(new RetrofitRequest.RequestRepeat(app.getSharedPreferences("repeat", Context.MODE_PRIVATE),
                        alarm, 7, 1000, 60000, "feedback"))
                .setCallback(callback).enqueue(app);
        // This is the trigger time minus now. Being above 50000 of the 60000 ms interval shows the
        // second repeat was not scheduled to run almost at once.
        long delay = alarms.getNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime();
        assertTrue(String.valueOf(delay), delay > 50000);
    }

    @Test
    public void failedRequestIsSentAgainWhenTheNetworkReturnsUpToItsRetryCount() throws Exception {
        // Every attempt to this port fails with code -1. A retry count of 1 allows one resend
        // after the network comes back.
        new RetrofitRequest("https://api.gameservice.example:9/config", RetrofitRequest.Method.get)
                .setRequestRetryAfterNetOk(new RetrofitRequest.RequestRetryAfterNetOk("down", 1))
                .setCallback(callback).enqueue(app);
        awaitResults(1);
        // The first connectivity broadcast uses up the one retry, which brings a second failure.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitResults(2);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // the third broadcast is delivered, and a request that it sent would have failed meanwhile
        shadowOf(Looper.getMainLooper()).idle();
        // Idling before and after the two-second wait delivers the third broadcast and then any
        // failure callback posted to the main thread.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two failures: the first attempt and one retry. The broadcast beyond the count
        // sent nothing.
        assertEquals("[fail -1, fail -1]", results.toString());
    }

    @Test
    public void simpleRetryClosesEachFailedAnswerAndAsksAgain() throws Exception {
        int mark = StandIn.mark();
        // With 2 retries, one call makes at most 3 attempts.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new SimpleRetryIntercepter(2)).build();
        Response response = client.newCall(new Request.Builder().url("https://api.gameservice.example/missing").build()).execute();
        // The last 404 answer is handed back to the caller instead of an exception.
        assertEquals(404, response.code());
        // The server saw the first request plus both retries.
        assertEquals(3, StandIn.countRequests(mark, "GET api.gameservice.example /missing"));
    }
}
