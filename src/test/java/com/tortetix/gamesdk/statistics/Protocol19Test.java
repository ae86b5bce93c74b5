/*
 * Checks Protocol19's periodic statistics upload. init uploads at once, and the alarm it arms,
 * fired by hand, uploads again and arms the next run at least one upload period ahead. setUp
 * clears the singleton so that getInstance builds it with this test's application.
 */
package com.tortetix.gamesdk.statistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.tortetix.gamesdk.GameSdkApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class Protocol19Test {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.awaitServer();
        app = RuntimeEnvironment.getApplication();
        // each test is a new start of the app, so Protocol19 is set up anew with this test's application
        Field instance = Protocol19.class.getDeclaredField("sProtocol19");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void initArmsTheAlarmWhichUploadsAndRearmsForEightHours() throws Exception {
        int mark = StandIn.mark();
        GameSdkApi.init(app);
        // the buy channel SDK has the basic information uploaded at once
        StandIn.awaitRequest(mark, "/stat/upload", "19%7C%7C234%7C%7C200");

        ShadowAlarmManager alarms = shadowOf(Protocol19.getInstance(app).mAlarmMgr);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        int next = StandIn.mark();
        long before = System.currentTimeMillis();
        // Delivers the alarm's PendingIntent now, as if it had gone off, with no time passing.
        alarm.operation.send();
        StandIn.awaitRequest(next, "/stat/upload", "19%7C%7C234%7C%7C200");
        long rearmed = alarms.getNextScheduledAlarm().getTriggerAtMs();
        // before is read just ahead of the firing, so the gap is a lower bound on the delay the
        // re-armed alarm was given. The message shows the gap in milliseconds.
        assertTrue(String.valueOf(rearmed - before), rearmed - before >= Protocol19.getInstance(app).STATIC_SETTINGS_UPLOAD_PERIOD);
    }
}
