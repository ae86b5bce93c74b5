/*
 * Drives the hexa puzzle app end to end under Robolectric through the Start helpers. Each test
 * launches the activity or sends broadcasts. It then waits with StandIn.await on static state of
 * UnityHelper, UnityPlayerActivity and HexaPuzzleApp, on the default preferences, on toasts and
 * notifications, and on requests the server logged after a mark. Messages to Unity are read from
 * UnityPlayer.messages(), a list that keeps growing, so told looks only past a count taken
 * earlier. Static fields carry over from one test to the next, which is why setUp clears
 * AdManager's instance and the cached video ad.
 */
package com.mivovio.hexapuzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mivovio.hexapuzzle.ads.AdLoader2;
import com.mivovio.hexapuzzle.daemon.Service1;
import com.mivovio.hexapuzzle.notification.NotificationHelper;
import com.tortetix.ad.ads.Ad;
import com.tortetix.ad.ads.media.VideoAd;
import com.tortetix.ad.manager.AdManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Start.DeviceApp.class)
public class HexaPuzzleAppTest {

    private Application app;
    /**
     * The app's default preferences, which hold the video counts, the no-ads flag, the rating
     * guide state and the attendance and leaving times that these tests read and set.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // each test is a new start of the app, so the ad SDK is set up anew with this test's application
        Field instance = AdManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // The field is static, so the object argument is null.
        instance.set(null, null);
        // Tests wait for vad to become non-null, so a video left over from an earlier test must
        // not satisfy that wait.
        UnityPlayerActivity.vad = null;
    }

    @Test
    public void startAppliesTheAbConfigAndRequestsTheSlots() {
        Start.launch();
        StandIn.await("the A/B config", () -> UnityHelper.FW_AD_TOTAL_COUNTS == 3);
        // These asserts run right after the wait, so they rely on the whole A/B answer being
        // applied by the time the frequency reads 3.
        assertTrue(HexaPuzzleApp.ratingPopupEnabled);
        assertEquals("Your daily reward is waiting", NotificationHelper.signInTitles[0]);
        assertEquals("We miss you", NotificationHelper.callBackTitles[0]);
        assertEquals(5818, UnityPlayerActivity.INTERSTITIAL_ID);
        assertArrayEquals(new int[] {0, 50, 0, 0, 0, 0, 100}, UnityHelper.Probabilitys(2));
        // the NTP time taken at the start, from the time stand-in, lies just before now and never after it
        long age = System.currentTimeMillis() - UnityHelper.getCurrentTimeMillis();
        assertTrue(String.valueOf(age), age >= -50 && age < 10000);
    }

    @Test
    public void passVideoPlaysAndCountsUntilTheDailyCap() {
        Start.launch();
        // The rewarded video loads asynchronously after the launch.
        StandIn.await("the rewarded video", () -> UnityPlayerActivity.vad != null);
        assertTrue(UnityHelper.IsAdCanView("pass"));
        int before = UnityPlayer.messages().size();
        // a second tap before the first one is handled finds the video gone and shows nothing
        UnityHelper.ShowVideoAd("pass");
        UnityHelper.ShowVideoAd("pass");
        // The pass count ends at 1, not 2, for the two taps. It is read through prefs while the
        // app writes it.
        StandIn.await("the reward", () -> prefs.getInt("VIDEO_PASS_COUNTS", 0) == 1);
        StandIn.await("the emerald", () -> told(before, "MainController.addEmeralds(1)"));
        // the AdMob source loads the next video itself
        StandIn.await("the next video", () -> UnityPlayerActivity.vad != null);

        // Setting the count to 30 makes IsAdCanView false right away, so 30 is the daily cap for
        // "pass".
        prefs.edit().putInt("VIDEO_PASS_COUNTS", 30).apply();
        assertFalse(UnityHelper.IsAdCanView("pass"));
        UnityHelper.ShowVideoAd("pass");
        StandIn.await("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Attempts used up. Please come back tomorrow!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookVideoReloadsTheSlotWhichTellsTheCountAsItIsNow() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // The Facebook app now looks installed to the package manager.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        // the ad server gives this buy channel a Facebook rewarded video
        int mark = StandIn.mark();
        // The install-referrer broadcast sets the buy channel, and the A/B request then carries
        // it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=facebook_ads"));
        StandIn.awaitRequest(mark, "/abtest/config", "buy_channel=facebook_ads");
        // The launch comes only after the config request with the channel was seen.
        Start.launch();
        StandIn.await("the Facebook video", () -> UnityPlayerActivity.vad != null);
        // The placement id prefix shows that the loaded video is the Facebook one.
        assertTrue(UnityPlayerActivity.vad.getPlacementId().startsWith("123456789012345_"));
        int before = UnityPlayer.messages().size();
        UnityHelper.ShowVideoAd("pass");
        // After the video, the app sends Unity the pass count as it now stands: 1.
        StandIn.await("the new count", () -> told(before, "RewardedButton.RefreshUI(1)"));
    }

    @Test
    public void homeBalloonAndSignInVideosRewardTheirOwnWayAndNoVideoSaysLoading() {
        Start.launch();
        StandIn.await("the rewarded video", () -> UnityPlayerActivity.vad != null);
        VideoAd video = UnityPlayerActivity.vad;
        // Hiding the loaded video makes the next show find none.
        UnityPlayerActivity.vad = null;
        UnityHelper.ShowVideoAd("main");
        // With no video, "main" shows the loading toast instead.
        StandIn.await("the toast", () -> "Loading... Please come back later!".equals(ShadowToast.getTextOfLatestToast()));

        // The video is restored; balloon rewards are kept in a count of their own.
        UnityPlayerActivity.vad = video;
        int before = UnityPlayer.messages().size();
        UnityHelper.ShowVideoAd("balloon");
        StandIn.await("the balloon reward", () -> UnityHelper.GetRewardedTime("balloon") == 1);
        assertTrue(told(before, "MainController.addEmeralds(1)"));
        // The balloon reward leaves the pass count at 0.
        assertEquals(0, UnityHelper.GetRewardedTime("pass"));

        // home videos count towards the pass cap
        StandIn.await("the next video", () -> UnityPlayerActivity.vad != null);
        UnityHelper.ShowVideoAd("home");
        StandIn.await("the home reward", () -> UnityHelper.GetRewardedTime("pass") == 1);

        // the sign-in video tells the daily reward dialog and gives no emerald
        StandIn.await("the next video", () -> UnityPlayerActivity.vad != null);
        // The message count is taken before the sign-in show, so told checks only what follows it.
        int signIn = UnityPlayer.messages().size();
        UnityHelper.ShowNomalVideoAd(5);
        StandIn.await("the sign-in reward", () -> told(signIn, "DailyRewardDialog(Clone).DoubleClickVideoFinish(SIGNIN_VIDEO_ID)"));
        assertFalse(told(signIn, "MainController.addEmeralds(1)"));
    }

    @Test
    public void comingBackAfterTenSecondsAwayShowsTheInterstitialAndSessionTimeIsUploaded() throws Exception {
        // iad is static; clearing it makes the wait see a freshly loaded interstitial.
        UnityPlayerActivity.iad = null;
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        StandIn.await("the interstitial", () -> UnityPlayerActivity.iad != null);
        int mark = StandIn.mark();
        // Going to the background uploads the session time stat.
        controller.pause().stop();
        StandIn.awaitRequest(mark, "/stat/upload", "hp_game_time");
        // A little over ten seconds away, which the return needs before the interstitial shows.
        Thread.sleep(10100);
        controller.start().resume();
        // shown and dismissed, so a new one is requested
        StandIn.awaitRequest(mark, "POST adserver.example /adv/control", "vmid=5818");
    }

    @Test
    public void controlTimeoutsAreRetriedAtMostThreeTimes() throws Exception {
        Activity activity = Start.launch();
        int mark = StandIn.mark();
        // the ad server answers module 7001 only after the 15 s timeout of the control request
        new AdLoader2(activity, 7001) {
            @Override
            public void onAdReceived(Ad ad) {
            }
        };
        // 63 s covers four control requests, each cut off at the 15 s timeout, with 3 s to spare.
        Thread.sleep(63000);
        // Four requests for module 7001: the first attempt and three retries.
        assertEquals(4, StandIn.countRequests(mark, "vmid=7001"));
    }

    @Test
    public void countsOfAnotherMonthsSameDayAreReset() {
        Calendar c = Calendar.getInstance();
        // The stored day equals today's day of month, yet the launch sets the count to 0. A
        // matching day number alone therefore does not keep the count.
        prefs.edit().putInt("VIDEO_PASS_DAY", c.get(Calendar.DAY_OF_MONTH)).putInt("VIDEO_PASS_COUNTS", 30).apply();
        Start.launch();
        assertEquals(0, prefs.getInt("VIDEO_PASS_COUNTS", -1));
    }

    @Test
    public void attendanceComparesWholeDaysAndWeeks() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // The current time is set directly, so the checks below compare against now without
            // waiting for a network time.
            UnityHelper.setCurrentTimeMillis(System.currentTimeMillis());
            // never signed in: epoch 0 is 31 Dec 1969 there
            UnityHelper.InitAttendanced(app);
            assertFalse(UnityHelper.HasAttendanced());
            // With no sign-in stored, the check treats now as a new week.
            assertTrue(UnityHelper.IsNextWeek());

            // A sign-in at now falls on the same day and week.
            prefs.edit().putLong(UnityHelper.ATTENDANCED_TIME, System.currentTimeMillis()).apply();
            UnityHelper.InitAttendanced(app);
            assertTrue(UnityHelper.HasAttendanced());
            assertFalse(UnityHelper.IsNextWeek());
        } finally {
            // The JVM default zone is global and would leak into later tests if left changed.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void daysSinceInstallCountAcrossYears() {
        long day = 24L * 3600 * 1000;
        // 370 days back gives 371, because the install day itself counts as day 1.
        assertEquals(371, HexaPuzzleApp.getDaysSinceInstall(System.currentTimeMillis() - 370 * day));
    }

    @Test
    public void signInAndCallBackPushesOnScreenOnOnceEach() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // 20:00 local time, on the second day after install
            int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
            // The offset puts the local hour at 20. For example, UTC hour 5 gives (20 - 5 + 36) %
            // 24 - 12 = -9, so GMT-09:00 and 5 - 9 means 20:00 the day before. The +36 keeps the
            // operand positive, and the -12 keeps the offset between -12 and +11.
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (20 - hour + 36) % 24 - 12)));
            // An install one day back counts as day 2, by the same count that gives 371 for 370
            // days.
            app.getSharedPreferences("chargeLocker", Context.MODE_PRIVATE).edit()
                    .putLong("installed_time", System.currentTimeMillis() - 24L * 3600 * 1000).commit();
            Start.launch();
            StandIn.await("the attendance state", () -> !UnityHelper.HasAttendanced());
            // LEFT_TIME is written during the launch. Waiting first keeps the app's own write from
            // replacing the value the test sets next.
            StandIn.await("the time of leaving", () -> prefs.getLong("LEFT_TIME", 0) > 0);
            // With the player gone 370 days, the callback title expected below is
            // callBackTitles[2].
            prefs.edit().putLong("LEFT_TIME", System.currentTimeMillis() - 370L * 24 * 3600 * 1000).apply();
            int mark = StandIn.mark();
            // The service exists before the screen-on broadcasts are sent.
            Service1 service = Robolectric.buildService(Service1.class).create().get();
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            // The second screen-on adds nothing: two notifications in all, one of each kind.
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            shadowOf(Looper.getMainLooper()).idle();
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            List<String> titles = new ArrayList<>();
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                titles.add(shadowOf(notification).getContentTitle().toString());
            }
            assertEquals(2, titles.size());
            assertTrue(titles.containsAll(Arrays.asList(NotificationHelper.callBackTitles[2], NotificationHelper.signInTitles[0])));
            StandIn.awaitRequest(mark, "/stat/upload", "hp_signinpush_show");

            // tapping one opens the game
            Intent tapped = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
            assertEquals(UnityPlayerActivity.class.getName(), tapped.getComponent().getClassName());
            service.onDestroy();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void fullScreenAdGoesToUnityOnceOpensOnClickAndReArmsByFrequency() throws Exception {
        UnityPlayerActivity activity = (UnityPlayerActivity) Start.launch();
        StandIn.await("the full-screen ad", () -> activity.isFwLoaded);
        // armed at a completion count that the frequency divides
        UnityHelper.FW_AD_TOTAL_COUNTS = 3;
        UnityHelper.showInterstitialAdCount = 3;
        activity.FwClose();
        // FwAdInfo hands out the ad's JSON once; the next call returns an empty string.
        JSONObject info = new JSONObject(activity.FwAdInfo());
        assertEquals("Block Builder", info.getString("title"));
        assertEquals("https://adserver.example/img/s2s-1.png", info.getString("icon"));
        int mark = StandIn.mark();
        // View more uploads a click stat with the fields joined by "||", which is %7C%7C in the
        // encoded request, for module 6250. It then opens the store page.
        activity.FwViewMore();
        StandIn.awaitRequest(mark, "/stat/upload", "click%7C%7C6250");
        StandIn.await("the store page", () -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && "market://details?id=com.example.block.builder".equals(started.getDataString());
        });

        // handed over once: asking again loads the next one
        assertEquals("", activity.FwAdInfo());
        // The fwAdInfo field fills again once the next ad has loaded.
        StandIn.await("the next full-screen ad", () -> !android.text.TextUtils.isEmpty(activity.fwAdInfo));
        activity.AdChoiceUrl = "https://ads.standin.example/facebook/adchoices";
        activity.FwAdChoiceUrlClick();
        // Two clicks, yet only one started activity is seen; the second lookup returns null.
        activity.FwAdChoiceUrlClick();
        assertEquals("https://ads.standin.example/facebook/adchoices", shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // a frequency of 0 closes without re-arming
        UnityHelper.FW_AD_TOTAL_COUNTS = 0;
        activity.FwClose();
        // Idling runs the close work posted to the main looper before the view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFwShowing);
        assertEquals(android.view.View.GONE, activity.mFW1.getVisibility());
    }

    @Test
    public void googlePayFailsUnpaidAndRefusesOwnedNoAds() {
        Start.launch();
        int mark = StandIn.mark();
        // The purchase of item 0 fails with the connecting toast, yet the preorder request for the
        // hints product still reaches the server.
        UnityHelper.GooglePay(0);
        StandIn.await("the pay failure toast", () ->
                "Connecting to Google Play, please come back later.".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.awaitRequest(mark, "/v2/payment/verification/preorder", "com.gogame.hexa.pay_hints10");

        // With IS_NO_ADS already true, buying item 4 is refused as already owned.
        prefs.edit().putBoolean("IS_NO_ADS", true).apply();
        UnityHelper.GooglePay(4);
        StandIn.await("the owned toast", () -> "You already own this item".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void everyThirdCompletionShowsTheInterstitialWhichIsReloaded() {
        Start.launch();
        StandIn.await("the interstitial", () -> UnityPlayerActivity.iad != null);
        // Starting at 1, two calls bring the count to 3 without any new interstitial request, so
        // neither call showed one; the third call does.
        UnityHelper.showInterstitialAdCount = 1;
        int mark = StandIn.mark();
        UnityHelper.ShowInterstitialAd("CompleteDialog");
        UnityHelper.ShowInterstitialAd("CompleteDialog");
        StandIn.await("the next completion", () -> UnityHelper.showInterstitialAdCount == 3);
        assertTrue(StandIn.requestsSince(mark).toString(), StandIn.countRequests(mark, "vmid=5818") == 0);
        UnityHelper.ShowInterstitialAd("CompleteDialog");
        // shown and dismissed, so a new one is requested
        StandIn.awaitRequest(mark, "POST adserver.example /adv/control", "vmid=5818");
    }

    @Test
    public void withNoAdsOnlyTheRewardedVideoIsRequested() throws Exception {
        // The flag is set before the activity is built, so its start already sees it.
        prefs.edit().putBoolean("IS_NO_ADS", true).apply();
        int mark = StandIn.mark();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        activity.HideSplash();
        StandIn.awaitRequest(mark, "POST adserver.example /adv/control", "vmid=5814");
        // Half a second gives any other slot request time to show up before they are counted.
        Thread.sleep(500);
        // The interstitial 5818, the full-screen ad 6250 and the banner 5820 are all absent; only
        // 5814 was requested.
        assertEquals(0, StandIn.countRequests(mark, "vmid=5818") + StandIn.countRequests(mark, "vmid=6250")
                + StandIn.countRequests(mark, "vmid=5820"));
    }

    @Test
    public void installReferrerUpdatesTheBuyChannelAndTheAbConfig() {
        Start.launch();
        // The first config must be in before the referrer arrives, so its change can be seen.
        StandIn.await("the A/B config", () -> HexaPuzzleApp.ratingPopupEnabled);
        int mark = StandIn.mark();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer",
                "utm_source=facebook_ads&utm_medium=banner"));
        StandIn.awaitRequest(mark, "GET abtest.example /abtest/config", "buy_channel=facebook_ads", "user_from=1");
        // the group of that channel has the rating popup off, which the flag follows, and its answer
        // leaves out the full-screen ad group, which reads as one with no cfg entries
        StandIn.await("the new group's config", () -> !HexaPuzzleApp.ratingPopupEnabled);
        StandIn.await("the left-out group", () -> UnityHelper.FW_AD_TOTAL_COUNTS == -1);
    }

    @Test
    public void bannerAfterTheSplashIsFilledAndItsCancelButtonHidesIt() {
        UnityPlayerActivity activity = (UnityPlayerActivity) Start.launch();
        activity.HideSplash();
        // The banner turns visible once its ad is filled after the splash.
        StandIn.await("the banner", () -> activity.mBanner.getVisibility() == android.view.View.VISIBLE);
        android.widget.TextView title = (android.widget.TextView) activity.mBanner.findViewById(
                com.gogame.hexa.block.puzzle.brain.R.id.native_ad_title);
        assertEquals("Hexa Classic", title.getText().toString());
        activity.mBannerAdCancel.performClick();
        assertEquals(android.view.View.GONE, activity.mBanner.getVisibility());
        // 90 s later a new banner is requested and shown
        int mark = StandIn.mark();
        // The looper clock moves ahead 90 s without real waiting, which runs the delayed banner
        // request.
        shadowOf(Looper.getMainLooper()).idleFor(90, TimeUnit.SECONDS);
        StandIn.awaitRequest(mark, "POST adserver.example /adv/control", "vmid=5820");
        StandIn.await("the new banner", () -> activity.mBanner.getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void callBackPushLaunchTellsUnityItsIndex() {
        StandIn.awaitServer();
        // NOTI_TYPE 2 with NOTI_NUM 1 marks a tapped callback push, and CallBack returns that
        // number.
        Intent tapped = new Intent(app, UnityPlayerActivity.class).putExtra("NOTI_TYPE", 2).putExtra("NOTI_NUM", 1);
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, tapped).setup().get();
        assertEquals(1, activity.CallBack());
        // The mark is taken in DeviceApp.onCreate, so it covers every request of this start.
        int mark = Start.DeviceApp.sMark;
        StandIn.awaitRequest(mark, "/stat/upload", "hp_callpush_click");
    }

    @Test
    public void ratingGuideIsOfferedOnceADayAtMostSixTimesAndNeverAfterRating() {
        UnityPlayerActivity activity = (UnityPlayerActivity) Start.launch();
        StandIn.await("the A/B config", () -> HexaPuzzleApp.ratingPopupEnabled);
        int before = UnityPlayer.messages().size();
        activity.showRatingGuide();
        activity.showRatingGuide();
        // Two calls on one day yield a single message, with 0 as its argument.
        assertEquals("[UnitySendMessage MainController.showRatingGuide(0)]",
                UnityPlayer.messages().subList(before, UnityPlayer.messages().size()).toString());

        // A count of 6 blocks the guide even with the daily flag cleared, so six is the cap.
        prefs.edit().putBoolean("IS_GUIDE_SHOW", false).putInt("RATING_GUIDE_TIME", 6).apply();
        activity.showRatingGuide();
        prefs.edit().putInt("RATING_GUIDE_TIME", 0).apply();
        // isRated in "gogame_sdk_sp", the file Preferences writes, blocks the guide even with the
        // count back at 0.
        app.getSharedPreferences("gogame_sdk_sp", Context.MODE_PRIVATE).edit().putBoolean("isRated", true).apply();
        activity.showRatingGuide();
        // Only the first call in this test produced a message.
        assertEquals(before + 1, UnityPlayer.messages().size());
        // A fresh install counts as a new user with no purchase.
        assertTrue(UnityHelper.IsNewUser());
        assertFalse(UnityHelper.IsPayUser());
    }

    /** Whether the app told Unity this line since the message count before. */
    private static boolean told(int before, String line) {
        List<String> messages = UnityPlayer.messages();
        // The line is matched whole, with the "UnitySendMessage " prefix under which messages()
        // records it.
        return messages.subList(before, messages.size()).contains("UnitySendMessage " + line);
    }
}
