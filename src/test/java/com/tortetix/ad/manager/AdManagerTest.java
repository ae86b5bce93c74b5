/*
 * Exercises AdManager's load flow under Robolectric against the ad server, the statistics endpoint
 * and the shield endpoint watched through StandIn. Each test resets the singleton, builds request
 * params for a module id and calls loadAd; the shared listener appends "loaded" or "error" lines
 * to results and keeps loaded ads, which the test then shows, clicks or plays. Tests cover
 * fallback across video sources, no fill, no network, a thirty-second timeout driven by the main
 * looper's clock, native click handling, the no-ad check, intelligent-preload logging and building
 * sources directly through AdFactory.
 */
package com.tortetix.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.ads.Ad;
import com.tortetix.ad.ads.AdBehaveListener;
import com.tortetix.ad.ads.AdFactory;
import com.tortetix.ad.ads.AdLoadListener;
import com.tortetix.ad.ads.Interstitial.InterstitialAd;
import com.tortetix.ad.ads.Interstitial.InterstitialAdListener;
import com.tortetix.ad.ads.media.VideoAd;
import com.tortetix.ad.ads.media.VideoAdListener;
import com.tortetix.ad.ads.nativee.NativeAd;
import com.tortetix.ad.ads.third.admob.AdMobVideoAd;
import com.tortetix.ad.ads.third.ironscr.IronScrBannerAd;
import com.tortetix.ad.ads.unknown.IUnknownAdLoader;
import com.tortetix.ad.ads.unknown.IUBannerListener;
import com.tortetix.ad.ads.unknown.IUInterstitialListener;
import com.tortetix.ad.ads.unknown.IUNativeListener;
import com.tortetix.ad.ads.unknown.IUVideoListener;
import com.tortetix.ad.ads.unknown.UnknownBannerAd;
import com.tortetix.ad.ads.unknown.UnknownInterstitialAd;
import com.tortetix.ad.ads.unknown.UnknownNativeAd;
import com.tortetix.ad.ads.unknown.UnknownStyleAd;
import com.tortetix.ad.ads.unknown.UnknownVideoAd;
import com.tortetix.ad.ads.MixedAdListener;
import com.tortetix.ad.ads.banner.BannerAd;
import com.tortetix.ad.ads.banner.IBanner;
import com.tortetix.ad.avoid.ref.AvoidManager;
import com.tortetix.ad.data.http.control.bean.BaseModuleDataItemBean;
import com.tortetix.ad.loader.SeqLock;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestBuilder;
import com.tortetix.ad.params.AdRequestParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private Application app;
    private Activity activity;
    private AdManager manager;
    /**
     * Synchronized because load callbacks may arrive off the test thread while awaitResults polls
     * the size.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    private final List<Ad> loaded = Collections.synchronizedList(new ArrayList<Ad>());

    /**
     * One listener serves every request in a test, so results keeps the order in which loads
     * finish.
     */
    private final AdLoadListener listener = new AdLoadListener() {
        @Override
        public void onError(Ad ad, AdStatusCode status) {
            results.add("error " + status.name());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loaded.add(ad);
            results.add("loaded " + ad.getClass().getSimpleName());
        }
    };

    @Before
    public void setUp() throws Exception {
        StandIn.awaitServer();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // each test is a new start of the app, so the SDK is set up anew with this test's application
        Field instance = AdManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // setAccessible lets the write through whatever access sInstance has; nulling it makes
        // getInstance build a new manager.
        instance.set(null, null);
        manager = AdManager.getInstance(app);
    }

    private AdRequestParams params(int vmId) {
        // Every request uses the activity as the ad context, the module id as vmId and the shared
        // listener.
        return new AdRequestBuilder(AdContext.createAdContext(app, activity), vmId, listener).build();
    }

    private void awaitResults(int count) {
        // Waits until at least count results are in and does not fail on extra ones, so callers
        // compare the full list afterwards.
        StandIn.await(count + " results", () -> results.size() >= count);
    }


    @Test
    public void videoSourcesAreTriedInOrderUntilOneLoadsAndItPlays() {
        int mark = StandIn.mark();
        // Only one loaded line appears, so the sources tried before the one that loads report no
        // error to the listener.
        manager.loadAd(params(5814));
        awaitResults(1);
        assertEquals("[loaded AdMobVideoAd]", results.toString());
        // The module's sources come from a POST to the control endpoint carrying vmid=5814.
        StandIn.awaitRequest(mark, "POST adserver.example /adv/control", "vmid=5814");

        final List<String> events = new ArrayList<>();
        VideoAd video = (VideoAd) loaded.get(0);
        video.setVideoAdListener(new VideoAdListener() {
            @Override
            public void onVideoPlayFinish(Ad ad) {
                events.add("finish");
            }

            @Override
            public void onVideoDismiss(Ad ad) {
                events.add("dismiss");
            }

            @Override
            public void onRefreshed(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                events.add("click");
            }

            @Override
            public void onImpression(Ad ad) {
                events.add("show");
            }
        });
        video.show();
        // Two events are expected; the exact list below proves there was no dismiss or click.
        StandIn.await("the video", () -> events.size() >= 2);
        assertEquals("[show, finish]", events.toString());
        assertTrue(video instanceof AdMobVideoAd);
    }

    @Test
    public void moduleWithoutSourcesIsNoFill() {
        // Module 1234 is served without sources, which reaches the listener as NO_FILL.
        manager.loadAd(params(1234));
        awaitResults(1);
        assertEquals("[error NO_FILL]", results.toString());
    }

    @Test
    public void withoutNetworkTheLoadFailsAtOnce() {
        // With a null active network loadAd fails on the calling thread, so results is checked
        // with no wait.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        manager.loadAd(params(5814));
        assertEquals("[error NO_NETWORK]", results.toString());
    }

    @Test
    public void sourceThatNeverAnswersTimesOutAfterThirtySeconds() throws Exception {
        AdRequestParams params = params(7000);
        // The silent loader takes over the module's unknown source, so no load result arrives
        // before the timeout.
        params.mIUnknownAdLoader = new SilentLoader();
        int mark = StandIn.mark();
        manager.loadAd(params);
        // Seeing the request statistic shows the load has started, so the timeout is already
        // scheduled on the main looper.
        StandIn.awaitRequest(mark, "/stat/upload", "request%7C%7C7000%7C%7C99");
        // The paused main looper runs delayed tasks only when its clock is advanced: 29 seconds is
        // short of the 30-second timeout, and the sleep gives any background callback time to
        // arrive, so results must still be empty.
        shadowOf(Looper.getMainLooper()).idleFor(29, TimeUnit.SECONDS);
        Thread.sleep(200);
        assertTrue(results.isEmpty());
        // Two more seconds bring the clock to 31, past the timeout, which then delivers NO_FILL.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        awaitResults(1);
        assertEquals("[error NO_FILL]", results.toString());
        // the load result statistic records the timeout as -2
        StandIn.awaitRequest(mark, "/stat/upload", "result%7C%7C7000%7C%7C99%7C%7Cown-7000%7C%7C%7C%7C-2");

        // a banner that comes after the timeout is destroyed, not reported
        final List<Boolean> refreshes = new ArrayList<>();
        ((SilentLoader) params.mIUnknownAdLoader).bannerListener.onAdLoaded(new IBanner() {
            @Override
            public View getAdView() {
                return new View(activity);
            }

            @Override
            public void setAutoRefresh(boolean autoRefresh) {
                refreshes.add(autoRefresh);
            }
        });
        ((SilentLoader) params.mIUnknownAdLoader).banner.setAutoRefresh(true);
        // The late banner adds no result, and setAutoRefresh on the wrapper never reaches the
        // destroyed banner.
        assertEquals("[error NO_FILL]", results.toString());
        assertTrue(refreshes.isEmpty());
    }

    @Test
    public void interstitialShowsAndIsDismissed() {
        // Module 5818 serves an interstitial; show must report an impression and then a dismissal,
        // with no click.
        manager.loadAd(params(5818));
        awaitResults(1);
        final List<String> events = new ArrayList<>();
        InterstitialAd interstitial = (InterstitialAd) loaded.get(0);
        interstitial.setInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                events.add("dismissed");
            }

            @Override
            public void onAdClicked(Ad ad) {
                events.add("click");
            }

            @Override
            public void onImpression(Ad ad) {
                events.add("show");
            }
        });
        interstitial.show();
        StandIn.await("the dismissal", () -> events.contains("dismissed"));
        assertEquals("[show, dismissed]", events.toString());
    }

    @Test
    public void s2sNativeClickOpensThePresolvedLinkAndCountsOnce() {
        int mark = StandIn.mark();
        manager.loadAd(params(6250));
        awaitResults(1);
        NativeAd nativeAd = (NativeAd) loaded.get(0);
        assertEquals("Block Builder", nativeAd.getAdTitle());
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        nativeAd.registerViewForInteraction(container);
        // Two clicks on the registered view must open the market link but be counted once.
        container.performClick();
        container.performClick();
        StandIn.await("the store page", () -> {
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && "market://details?id=com.example.block.builder".equals(started.getDataString());
        });
        StandIn.awaitRequest(mark, "/stat/upload", "click%7C%7C6250");
        // The data= prefix anchors the match to whole click records for 6250, so exactly one was
        // uploaded.
        assertEquals(1, StandIn.countRequests(mark, "data=103%7C%7Cclick%7C%7C6250"));
    }

    @Test
    public void theOtherAdsOfAHouseOrS2sLoadReportTheirClicks() {
        final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());
        // For each module the listener is set on the first ad but the view is registered on the ad
        // after it, so the click on that second ad must reach the first ad's listener carrying the
        // second ad's title.
        int[] modules = {5820, 6250};
        for (int i = 0; i < modules.length; i++) {
            manager.loadAd(params(modules[i]));
            awaitResults(i + 1);
            NativeAd first = (NativeAd) loaded.get(i);
            first.setAdListener(new AdBehaveListener() {
                @Override
                public void onAdClicked(Ad ad) {
                    clicks.add(((NativeAd) ad).getAdTitle());
                }

                @Override
                public void onImpression(Ad ad) {
                }
            });
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            ((NativeAd) first.next()).registerViewForInteraction(container);
            container.performClick();
        }
        StandIn.await("both clicks", () -> clicks.size() >= 2);
        assertEquals("[Hexa Journey, Block Tower]", clicks.toString());
    }

    @Test
    public void noadComesFromTheShieldServer() {
        int mark = StandIn.mark();
        // answer[0] starts true so that a false value proves the callback ran; answer[1] marks
        // that it has finished.
        final boolean[] answer = {true, false};
        manager.requestNoad(true, new AvoidManager.NoadListener() {
            @Override
            public void onNoadFinish(boolean isNoad) {
                answer[0] = isNoad;
                answer[1] = true;
            }
        });
        StandIn.await("the shield answer", () -> answer[1]);
        assertFalse(answer[0]);
        // The shield check is a POST carrying a phead parameter.
        StandIn.awaitRequest(mark, "POST api.example /adv_shield/shield/validateShield", "phead=");
        assertFalse(manager.isNoad(true));
        assertEquals(1, manager.calculateCDays(System.currentTimeMillis()));
    }

    @Test
    public void appOpenAndCloseReachTheIntelligentService() {
        manager.informAppOpen("com.example.game");
        manager.informAppClose("com.example.game");
        manager.configIntelligentPreload(true);
        List<String> logged = new ArrayList<>();
        // ShadowLog keeps Android log output, so the calls are checked through the lines logged
        // under the IntelligentApi tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IntelligentApi")) {
            logged.add(item.msg);
        }
        assertTrue(logged.toString(), logged.contains("command onGPOpen [com.example.game]"));
        assertTrue(logged.contains("command onGPClose [com.example.game]"));
        assertTrue(logged.contains("preload true"));
    }

    private Ad create(String module) throws Exception {
        // Builds a source directly from a module JSON without the server or the manager; vmId 0
        // and a new SeqLock are all it gets.
        return AdFactory.createAd(app, params(0), new BaseModuleDataItemBean(new JSONObject(module)), new SeqLock());
    }

    @Test
    public void ironScrLoopMeInneractiveAndTaboolaSourcesLoad() throws Exception {
        // advDataSource 37 with onlineAdvType 1 must yield the banner class asserted.
        assertTrue(create("{\"advDataSource\":37,\"onlineAdvType\":1}") instanceof IronScrBannerAd);
        create("{\"advDataSource\":45,\"onlineAdvType\":1,\"fbIds\":[\"inneractive-1\"]}").loadAd();
        create("{\"advDataSource\":16,\"onlineAdvType\":2,\"fbIds\":[\"loopme-1\"]}").loadAd();
        // This source's id is itself a JSON string, escaped twice: once for the Java literal and
        // once inside the module JSON.
        Ad taboola = create("{\"advDataSource\":44,\"onlineAdvType\":1,\"fbIds\":[\"{\\\"publisher\\\":\\\"p\\\"}\"]}");
        taboola.loadAd();
        // Three loads must finish; the contains checks below accept the results in any order.
        awaitResults(3);
        assertTrue(results.toString(), results.contains("loaded InneractiveBannerAd"));
        assertTrue(results.contains("loaded LoopMeInterstitialAd"));
        // the widget, fetched in a frame of its own, is the banner's view
        assertEquals(1, ((ViewGroup) ((BannerAd) taboola).getAdView()).getChildCount());
    }

    /** The app's loader for a source the SDK does not know, which never answers. */
    static class SilentLoader implements IUnknownAdLoader {
        /**
         * Kept so the timeout test can deliver a banner late and then call setAutoRefresh on the
         * banner wrapper.
         */
        UnknownBannerAd banner;
        IUBannerListener bannerListener;

        @Override
        public void loadBannerAd(AdContext ctx, UnknownBannerAd banner, IUBannerListener rl) {
            this.banner = banner;
            bannerListener = rl;
        }

        @Override
        public void loadInterstitialAd(AdContext ctx, UnknownInterstitialAd interstitial, IUInterstitialListener l) {
        }

        @Override
        public void loadNativeAd(AdContext ctx, UnknownNativeAd nAd, IUNativeListener l) {
        }

        @Override
        public void loadVideoAd(AdContext ctx, UnknownVideoAd videoAd, IUVideoListener l) {
        }

        @Override
        public void loadUnknownStyleAd(AdContext ctx, UnknownStyleAd unknownAd, MixedAdListener l) {
        }
    }
}
