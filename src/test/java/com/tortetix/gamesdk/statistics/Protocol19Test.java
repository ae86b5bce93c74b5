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

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class Protocol19Test {

    private Application app;

    @Before
    public void setUp() {
        StandIn.awaitServer();
        app = RuntimeEnvironment.getApplication();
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
        alarm.operation.send();
        StandIn.awaitRequest(next, "/stat/upload", "19%7C%7C234%7C%7C200");
        long rearmed = alarms.getNextScheduledAlarm().getTriggerAtMs();
        assertTrue(String.valueOf(rearmed - before), rearmed - before >= Protocol19.getInstance(app).STATIC_SETTINGS_UPLOAD_PERIOD);
    }
}
