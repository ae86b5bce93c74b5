/*
 * Checks AbTestCenter's config request end to end: a Builder fills in the query fields, build
 * binds them to the context, and request reports back through one of three callback methods. The
 * callback writes a tagged string into result and releases the latch, so each test waits on done
 * and then reads result[0]. The tests cover a served config whose statistics switch is saved to
 * preferences, a server error code, and an empty id list refused with an AbTestException.
 */
package com.tortetix.abtestcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sytadex.utils.net.request.THttpRequest;
import com.tortetix.abtestcenter.exception.AbTestException;
import com.tortetix.abtestcenter.statics.SwitchConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AbTestCenterTest {

    private Context context;
    /**
     * A one-slot array lets the anonymous callback, which may run on another thread, hand back its
     * result; countDown before await returns makes the write visible to the test thread.
     */
    private final String[] result = new String[1];
    private final CountDownLatch done = new CountDownLatch(1);

    private final AbTestCenter.Callback callback = new AbTestCenter.Callback() {
        @Override
        public void onSuccess(String response) {
            result[0] = "success " + response;
            done.countDown();
        }

        @Override
        public void onFailure(THttpRequest request, String response, int code) {
            result[0] = "failure " + code;
            done.countDown();
        }

        @Override
        public void onException(THttpRequest request, int code) {
            result[0] = "exception " + code;
            done.countDown();
        }
    };

    @Before
    public void setUp() {
        StandIn.awaitServer();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Shared settings for both request tests; the served-config test adds a product id, which the
     * awaited query then shows as product_id=234.
     */
    private AbTestCenter.Builder builder() {
        return new AbTestCenter.Builder().setInfoIds(new int[] {382, 457}).setServiceId(141).setVersionCode(1)
                .setCountry("US").setBuyChannel("organic").setUserFrom(0)
                .setSource(AbTestCenter.Builder.Source.MAIN_PACKAGE).setInstalledDays(1).setDeviceId("device-1");
    }

    @Test
    public void requestHandsTheServedConfigToOnSuccess() throws Exception {
        int mark = StandIn.mark();
        builder().setProductId(234).build(context).request(callback);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(result[0], result[0].startsWith("success "));
        // substring(8) drops the eight characters of "success ", leaving the raw JSON response to
        // parse.
        JSONObject infos = new JSONObject(result[0].substring(8)).getJSONObject("datas").getJSONObject("infos_457");
        assertEquals(5818, infos.getJSONArray("cfgs").getJSONObject(0).getInt("ad_module_id"));
        // %2C is a comma, so the ids 382 and 457 travel as one comma-joined info_ids value.
        StandIn.awaitRequest(mark, "GET abtest.example /abtest/config", "info_ids=382%2C457", "product_id=234");
        // the statistics switch the reply carries is stored
        assertEquals(24, SwitchConfig.getAliveSwitch(SwitchConfig.getPreferences(context), 382));
    }

    @Test
    public void serverErrorReachesOnFailure() throws Exception {
        // The same settings without a product id; the server's answer here must reach onFailure
        // with code 1001.
        builder().build(context).request(callback);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals("failure 1001", result[0]);
    }

    @Test
    public void noInfoIdsIsRefusedWithItsReason() {
        try {
            // An empty id array must raise AbTestException from build or request, so fail() is
            // reached only if neither throws.
            new AbTestCenter.Builder().setInfoIds(new int[0]).build(context).request(callback);
            fail();
        } catch (AbTestException e) {
            assertEquals("infoIds is empty", e.getMessage());
        }
    }
}
