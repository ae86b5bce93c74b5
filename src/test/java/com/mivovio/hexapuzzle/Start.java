package com.mivovio.hexapuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;

/**
 * The start: runs the app in its host, Robolectric, with the stand-ins, as a device and its launcher would, and prints
 * what it showed and told Unity. Run it with {@code mvn -B test -Dtest=Start} (README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.DeviceApp.class)
public class Start {

    /** HexaPuzzleApp on a device whose Play store gives the billing service (the billing stand-in). */
    public static class DeviceApp extends HexaPuzzleApp {
        /** The server's requests logged before this start. */
        static int sMark;

        /**
         * The server must be up and the mark taken before super.onCreate, so every request the app
         * makes at start is counted from sMark, and billing is in place before the app asks for
         * it.
         */
        @Override
        public void onCreate() {
            StandIn.awaitServer();
            sMark = StandIn.mark();
            StandIn.installBilling(this);
            super.onCreate();
        }
    }

    /**
     * Launches the app's launcher activity and runs the main looper until the start-up work is done: the NTP time is
     * set and the three ad slots were requested.
     */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Taken from onCreate before the activity starts, so all its start-up requests come after
        // this mark.
        final int mark = DeviceApp.sMark;
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup().get();
        // The start is done once the NTP time is set and the interstitial, 6250 and 5814 slots
        // were each requested.
        StandIn.await("the start-up work", () -> UnityHelper.getCurrentTimeMillis() > 0
                && StandIn.countRequests(mark, "vmid=" + UnityPlayerActivity.INTERSTITIAL_ID) > 0
                && StandIn.countRequests(mark, "vmid=6250") > 0
                && StandIn.countRequests(mark, "vmid=5814") > 0);
        return activity;
    }


    @Test
    public void start() {
        Activity activity = launch();
        System.out.println("== The app started: " + activity.getClass().getName());
        System.out.println("== What it told Unity:");
        for (String line : UnityPlayer.messages()) {
            System.out.println("  " + line);
        }
        System.out.println("== Toasts: " + ShadowToast.shownToastCount());
        System.out.println("== Notifications: " + shadowOf((NotificationManager) activity.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
        System.out.println("== Attendance: HasAttendanced=" + UnityHelper.HasAttendanced() + " IsNextWeek="
                + UnityHelper.IsNextWeek() + " interstitial slot=" + UnityPlayerActivity.INTERSTITIAL_ID);
        System.out.println("== Requests to the stand-in server:");
        for (String line : StandIn.requestsSince(DeviceApp.sMark)) {
            // Long lines are cut to 160 characters, with "..." added.
            System.out.println("  " + (line.length() > 160 ? line.substring(0, 160) + "..." : line));
        }
    }
}
