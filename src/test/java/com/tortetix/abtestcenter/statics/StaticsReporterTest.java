/*
 * Tests StaticsReporter's switch-driven reports for info id 382, whose stored config sets
 * switch_alive to 24 and switch_request to 2. applySwitchBatch starts SchedulerStaticsService with
 * the id, the service sends the retention record, and a repeat within the interval starts nothing.
 * An id with no stored config starts nothing, and reportErrors sends the message taken from a JSON
 * error text.
 */
package com.tortetix.abtestcenter.statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class StaticsReporterTest {

    private static final String CONFIG = "{\"code\":0,\"datas\":{\"sdk_stat_382\":{\"switch_alive\":24,\"switch_request\":2}}}";

    private Application app;

    @Before
    public void setUp() {
        StandIn.awaitServer();
        app = RuntimeEnvironment.getApplication();
        // Both configs are saved for the same id, so each test starts with the alive and request
        // switches on.
        StaticsReporter.saveAliveConfig(app, "382", CONFIG);
        StaticsReporter.saveRequestConfig(app, "382", CONFIG);
    }

    @Test
    public void switchBatchSendsTheRetentionReportOncePerInterval() {
        int mark = StandIn.mark();
        StaticsReporter.applySwitchBatch(app, 234, new int[] {382}, new int[] {2001}, new int[] {1001});
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(382, started.getIntExtra("sid", 0));
        // Robolectric only records started services, so the captured intent is handed to a built
        // service that performs the upload.
        Robolectric.buildService(SchedulerStaticsService.class, started).create().startCommand(0, 1);
        StandIn.awaitRequest(mark, "/stat/upload", "104%7C%7C534%7C%7C234%7C%7Cab_retention%7C%7C1%7C%7C382%7C%7C2001%7C%7C1001");

        // reported now, so not due again before the 24 hours of the alive switch
        StaticsReporter.applySwitchBatch(app, 234, new int[] {382}, new int[] {2001}, new int[] {1001});
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void switchOffSendsNothing() {
        // 395 has no saved config, so its switch counts as off.
        StaticsReporter.applySwitchBatch(app, 234, new int[] {395}, new int[] {1}, new int[] {1});
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void requestSwitchTwoReportsTheErrorText() {
        int mark = StandIn.mark();
        StaticsReporter.reportErrors(app, "pkg", 234, "382", "{\"message\":\"boom\"}", "Loader", true);
        // Empty fields between the %7C%7C separators are kept, and the message "boom" is taken out
        // of the JSON error text.
        StandIn.awaitRequest(mark, "/stat/upload", "ab_request%7C%7C1%7C%7C382%7C%7C%7C%7C%7C%7CLoader%7C%7C%7C%7Cboom");
    }
}
