/*
 * Hosts the Unity player inside a layout that also carries a banner strip, a full-width native ad
 * container and a splash overlay, and forwards lifecycle, key and touch events to the player. On
 * create it re-parents the player into that layout, starts a guest login on an RxJava io thread,
 * resets per-day counters kept in the default shared preferences, and uploads notification-click
 * analytics. Ads are requested per slot through AdLoader2, and inflateAd routes each delivered ad
 * by type and slot into the banner views, the static interstitial and video fields, or the
 * full-width container. The public methods upload analytics events and drive those ad views,
 * posting every view change through mHandler so it runs on the main looper.
 */
package com.mivovio.hexapuzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gogame.hexa.block.puzzle.brain.R;
import com.tortetix.ad.ads.Ad;
import com.tortetix.ad.ads.Interstitial.InterstitialAd;
import com.tortetix.ad.ads.Interstitial.InterstitialAdListener;
import com.tortetix.ad.ads.banner.BannerAd;
import com.tortetix.ad.ads.banner.IBanner;
import com.tortetix.ad.ads.media.VideoAd;
import com.tortetix.ad.ads.media.VideoAdListener;
import com.tortetix.ad.ads.nativee.NativeAd;
import com.tortetix.ad.ads.unknown.IUBannerListener;
import com.tortetix.ad.utils.AdLog;
import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.common.bean.GomoUser;
import com.mivovio.hexapuzzle.ads.AdLoader2;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class UnityPlayerActivity extends Activity
{
    /**
     * Log tag for the Logger calls and most AdLog calls in this class.
     */
    public static final String TAG = "GOMO_HEXO";
    /**
     * Preference keys that store the day stamp (year times 1000 plus day of year) of each
     * counter's last daily reset.
     */
    private static final String VIDEO_PASS_DAY = "VIDEO_PASS_DAY";
    private static final String VIDEO_HOME_DAY = "VIDEO_HOME_DAY";
    private static final String VIDEO_MAIN_DAY = "VIDEO_MAIN_DAY";
    private static final String VIDEO_BALLOON_DAY = "VIDEO_BALLOON_DAY";
    protected UnityPlayer mUnityPlayer;
    /**
     * Static and bound to the main looper, so runnables posted from ad callbacks or game calls on
     * any thread touch views on the UI thread.
     */
    public static final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Slot passed to AdLoader2 for interstitials; it may deliver either an InterstitialAd or a
     * VideoAd, and inflateAd and the video listener tell them apart by this value.
     */
    public static int INTERSTITIAL_ID = 5818;
    /**
     * Height of the spacer view added under a native banner in inflateAd.
     */
    private static int sGapH;
    /**
     * Static holders for the latest delivered ads: iad from the interstitial slot, vad from the
     * incentive slot, iVad as video from the interstitial slot; being static and package-visible,
     * they outlive this activity instance.
     */
    static InterstitialAd iad;
    static VideoAd vad;
    static VideoAd iVad;

    FrameLayout contain;
    /**
     * Created anew for each full-width native ad and placed inside mFW1; FwAdInfo registers it
     * with nativeAd for clicks and FwViewMore taps it.
     */
    FrameLayout mFW;
    FrameLayout mFW1;
    FrameLayout mBanner;
    View mBannerAdCancel;
    /**
     * One listener instance per ad kind; the two video listeners differ only in the slot they were
     * built with.
     */
    WordInterstitialAdListener mWordInterstitialAdListener;
    WordVideoAdListener mWordIncentiveVideoAdListener;
    WordVideoAdListener mWordInterstitialVideoAdListener;
    WordBannerListener mWordBannerListener;
    /**
     * Written from the io thread by login and null until the guest login returns; most analytics
     * uploads pass it as their first argument.
     */
    String openId;
    /**
     * Overlay sitting on the Unity player until HideSplash removes it; becomes null once the
     * posted removal has run.
     */
    RelativeLayout splash;
    boolean isFwClose;
    /**
     * Read once in initAd; when true, banner, full-width and interstitial loads are skipped, while
     * the rewarded video can still load.
     */
    boolean isNoAds = false;
    /**
     * Day counts as read at startup by the init*Count methods; the live values stay in
     * preferences.
     */
    private static int pass_watch_count = 0;
    private static int home_watch_count = 0;
    private static int main_watch_count = 0;
    private static int balloon_watch_count = 0;
    int showBannerAdCount = 0;
    int showFwAdCount = 1;
    /**
     * JSON built by inflateNativeFWAd for the current full-width ad; FwAdInfo hands it out once
     * and then empties it.
     */
    String fwAdInfo;
    NativeAd nativeAd;
    boolean isFwLoaded;
    /**
     * AdChoices link of the full-width ad, opened and cleared by FwAdChoiceUrlClick.
     */
    String AdChoiceUrl;
    /**
     * Set by LevelComplete to 2 or 3 depending on the world.
     */
    int PIC_AD_BANNER = 1;
    /**
     * NOTI_NUM from a type-2 notification intent, otherwise -1; returned by CallBack.
     */
    int call_back=-1;
    /**
     * Keeps every ad delivered by any loader for the life of the activity.
     */
    List<Ad> mAds;
    /**
     * Guard for loadBannerAd; set on the main thread once a banner view is shown and cleared by
     * the 90 s timer.
     */
    boolean isBannerShowing;
    /**
     * Gates FwAdInfo, FwClose and CloseCompleteDialog; changed through setFwShowing and FwClose.
     */
    boolean isFwShowing;

    /**
     * Level being timed: set by LevelOpen and compared in LevelComplete.
     */
    private long startTime;
    private int world;
    private int level;


    @Override protected void onCreate(Bundle savedInstanceState)
    {
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        // The player is set as content only briefly: initView then sets activity_main, which
        // detaches the player so it can be added to the contain frame without already having a
        // parent.
        setContentView(mUnityPlayer);
        initView();
        // Focus goes to the player so key events reach it.
        mUnityPlayer.requestFocus();

        // Returns at once; the login runs on a background thread.
        login();

        initGuideShowCount();

        // Type 1 and type 2 notifications each upload a click event with NOTI_NUM plus one, so
        // index 0 is reported as "1" and a missing extra (-1) as "0"; type 2 also keeps the number
        // for CallBack. Any other type uploads nothing.
        int noti_type = getIntent().getIntExtra("NOTI_TYPE", -1);
        switch (noti_type) {
            case 1:
                int index = getIntent().getIntExtra("NOTI_NUM",-1);
                Analytics.upload(getApplicationContext(), "", "hp_signinpush_click", (index+1) + "", "");
                break;

            case 2:
                call_back = getIntent().getIntExtra("NOTI_NUM",-1);
                Analytics.upload(getApplicationContext(), "", "hp_callpush_click", call_back+1 + "", "");
                break;

            default:
                break;
        }
    }

    private void initView(){
        // SurfaceViews inside the player are moved out of the top z-order so the banner and other
        // views in the layout can draw above the game surface.
        int childCount = mUnityPlayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mUnityPlayer.getChildAt(i);
            if (view instanceof SurfaceView) {
                ((SurfaceView) view).setZOrderOnTop(false);
            }
        }
        setContentView(R.layout.activity_main);
        mBannerAdCancel = findViewById(R.id.ad_banner_cancel);
        mBannerAdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the current banner; the reload chain in loadBannerAd keeps running,
                // so the next delivered banner makes the strip visible again.
                UnityPlayerActivity.this.disableBanner();
            }
        });
        contain = (FrameLayout) findViewById(R.id.contain);
        contain.addView(mUnityPlayer);
        mBanner = (FrameLayout) findViewById(R.id.banner);
        mFW1 = (FrameLayout) findViewById(R.id.fw1);
        // Inflated without a parent and added to the player itself so it covers the game until
        // HideSplash.
        splash = (RelativeLayout) View.inflate(this, R.layout.splash, null);
        mUnityPlayer.addView(splash);
        // Runs after the banner and full-width containers are found, because inflateAd writes into
        // them.
        initAd();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Keep the latest intent as the activity's current intent.
        setIntent(intent);
    }

    @Override
    protected void onDestroy ()
    {
        // The player is shut down before the activity finishes its own teardown.
        mUnityPlayer.quit();

        super.onDestroy();
    }

    // onPause()/onResume() must be sent to the player
    @Override
    protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is forwarded; milder trim levels are left to the
        // platform.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multi-character key events go straight to the player; other key events take the normal
        // dispatch, which lands in onKeyDown/onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Every key and motion callback returns the player's own result, so unhandled events are
     * reported as unhandled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)        { return mUnityPlayer.injectEvent(event); }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)    { return mUnityPlayer.injectEvent(event); }
    @Override
    public boolean onTouchEvent(MotionEvent event)            { return mUnityPlayer.injectEvent(event); }
    @Override
    public boolean onGenericMotionEvent(MotionEvent event)    { return mUnityPlayer.injectEvent(event); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4370 is handled, by passing the result to GameSdkApi.payResultHandler;
        // any exception it throws is swallowed so the activity keeps running.
        switch (requestCode) {
            case 4370:
                try {
                    GameSdkApi.payResultHandler(requestCode, resultCode, data);
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    /**
     * 登录数据接入
     */

    public void login() {
        // guestLogin runs on the io scheduler and sets openId there; if it throws or returns null,
        // the error goes to the empty onError and openId stays null.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                GomoUser gomoUser = GameSdkApi.guestLogin();
                openId = gomoUser.getOpenId();
                subscriber.onNext(openId);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String userId) {
            }
        });
    }


    private void initAd() {
        // Listeners are created before any load, because inflateAd attaches them as ads arrive.
        mAds = new ArrayList<>();
        //Interstitial
        mWordInterstitialAdListener = new WordInterstitialAdListener();
        mWordInterstitialVideoAdListener = new WordVideoAdListener(INTERSTITIAL_ID);
        //Video
        mWordIncentiveVideoAdListener = new WordVideoAdListener(UnityHelper.INCENTIVE_VIDEO_ID);

        // The no-ads flag is read from the default preferences under UnityHelper.IS_NO_ADS,
        // defaulting to false.
        isNoAds=PreferenceManager.getDefaultSharedPreferences(UnityPlayerActivity.this).getBoolean(UnityHelper.IS_NO_ADS,false);

        if(!isNoAds){
            //Banner/FullWiper
            mWordBannerListener = new WordBannerListener();
            loadAd(INTERSTITIAL_ID);
            loadFwAd();
        }

        // These statics hold the counts as read at startup; RefreshUI reads the current pass count
        // from preferences.
        pass_watch_count=initVideoPassCount();
        home_watch_count=initVideoHomeCount();
        main_watch_count=initVideoMainCount();
        balloon_watch_count=initVideoBalloonCount();

        // The rewarded video is requested when either the pass count or the balloon count is still
        // under its daily total; with both at their totals nothing is loaded.
        if(pass_watch_count<UnityHelper.VIDEO_TOTAL_COUNTS||balloon_watch_count<UnityHelper.VIDEO_BALLOON_TOTAL_COUNTS){
            loadAd(UnityHelper.INCENTIVE_VIDEO_ID);
        }
        com.tortetix.log.Logger.debug(TAG,"video pass count = " + pass_watch_count);
        com.tortetix.log.Logger.debug(TAG,"video home count = " + home_watch_count);
        com.tortetix.log.Logger.debug(TAG,"video main count = " + main_watch_count);
        com.tortetix.log.Logger.debug(TAG,"video balloon count = " + balloon_watch_count);


    }

    /**
     * Re-arms itself every 90000 ms (90 s). The delayed task clears isBannerShowing first so that
     * the recursive call gets past the guard and requests slot 5820 again. A call made while a
     * banner is showing returns without scheduling anything; the chain already running keeps
     * going until the activity is destroyed.
     */
    public void loadBannerAd() {
        if(!isNoAds){
            if(isBannerShowing){
                return;
            }
            loadAd(UnityHelper.BANNER_ID);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed()) {
                        return;
                    }
                    isBannerShowing = false;
                    UnityPlayerActivity.this.loadBannerAd();
                }
            },90000);

        }

    }

    /**
     * Requests a new full-width native ad unless ads are disabled; the result arrives in inflateAd
     * under FW_ID.
     */
    public void loadFwAd() {
        if(!isNoAds){
            loadAd(UnityHelper.FW_ID);
        }
    }

    /**
     * The null check covers calls made before initView has found the banner frame.
     */
    public void disableBanner() {
        if (mBanner != null) {
            mBanner.removeAllViews();
            mBanner.setVisibility(View.GONE);
            mBannerAdCancel.setVisibility(View.GONE);
        }
    }

    public void disableFW() {
    }

    /**
     * Per-day counter. It resets when the stored day (year x 1000 + day of year) differs from
     * today's.
     */
    private int initVideoPassCount() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UnityPlayerActivity.this);
        Calendar c = Calendar.getInstance();
        // DAY_OF_YEAR never exceeds 366, so multiplying the year by 1000 keeps each year's stamps
        // apart; day 59 and day 60 of one year differ by exactly 1, which triggers a reset.
        int day = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
        // The -1 default never matches a real stamp, so the first run always resets and stores
        // today's stamp.
        int videoDay=sharedPreferences.getInt(VIDEO_PASS_DAY,-1);
        com.tortetix.log.Logger.debug(TAG,"pass day = " + day);
        if(videoDay!=day){
            // The stamp and the zeroed count are written as two separate apply calls; the read
            // below then returns 0 for a new day.
            sharedPreferences.edit().putInt(VIDEO_PASS_DAY,day).apply();
            sharedPreferences.edit().putInt(UnityHelper.VIDEO_PASS_COUNTS,0).apply();
        }
        return sharedPreferences.getInt(UnityHelper.VIDEO_PASS_COUNTS,0);
    }

    /**
     * Same daily reset as the pass counter, applied to the home-video count under its own stamp
     * key.
     */
    private int initVideoHomeCount() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UnityPlayerActivity.this);
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
        int videoDay=sharedPreferences.getInt(VIDEO_HOME_DAY,-1);
        com.tortetix.log.Logger.debug(TAG,"home day = " + day);
        if(videoDay!=day){
            sharedPreferences.edit().putInt(VIDEO_HOME_DAY,day).apply();
            sharedPreferences.edit().putInt(UnityHelper.VIDEO_HOME_COUNTS,0).apply();
        }
        return sharedPreferences.getInt(UnityHelper.VIDEO_HOME_COUNTS,0);
    }
    /**
     * Same daily reset, applied to the main-video count.
     */
    private int initVideoMainCount() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UnityPlayerActivity.this);
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
        int videoDay=sharedPreferences.getInt(VIDEO_MAIN_DAY,-1);
        com.tortetix.log.Logger.debug(TAG,"main day = " + day);
        if(videoDay!=day){
            sharedPreferences.edit().putInt(VIDEO_MAIN_DAY,day).apply();
            sharedPreferences.edit().putInt(UnityHelper.VIDEO_MAIN_COUNTS,0).apply();
        }
        return sharedPreferences.getInt(UnityHelper.VIDEO_MAIN_COUNTS,0);
    }

    /**
     * Same daily reset, applied to the balloon-video count that also decides whether initAd loads
     * the rewarded video.
     */
    private int initVideoBalloonCount() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UnityPlayerActivity.this);
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
        int videoDay=sharedPreferences.getInt(VIDEO_BALLOON_DAY,-1);
        com.tortetix.log.Logger.debug(TAG,"main day = " + day);
        if(videoDay!=day){
            sharedPreferences.edit().putInt(VIDEO_BALLOON_DAY,day).apply();
            sharedPreferences.edit().putInt(UnityHelper.VIDEO_BALLOON_COUNTS,0).apply();
        }
        return sharedPreferences.getInt(UnityHelper.VIDEO_BALLOON_COUNTS,0);
    }




    private static final String GUIDE_DAY = "GUIDE_DAY";

    private static final String IS_GUIDE_SHOW = "IS_GUIDE_SHOW";

    /**
     * Like the video counters, this keys on year and day of year, so the rating guide may show
     * again once per calendar day. showRatingGuide sets IS_GUIDE_SHOW to true after showing it.
     */
    private void initGuideShowCount() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UnityPlayerActivity.this);
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
        int guideDay=sharedPreferences.getInt(GUIDE_DAY,-1);
        com.tortetix.log.Logger.debug(TAG,"guide show  day = " + day);
        // Only the per-day flag is reset; RATING_GUIDE_TIME is left alone, so the lifetime cap in
        // showRatingGuide still applies.
        if(guideDay!=day){
            sharedPreferences.edit().putInt(GUIDE_DAY,day).apply();
            sharedPreferences.edit().putBoolean(IS_GUIDE_SHOW,false).apply();
        }
    }


    /**
     * Each call builds a new AdLoader2 for the slot; every ad it delivers is kept in mAds and
     * handed to inflateAd with the slot it was requested for.
     */
    private void loadAd(final int slot) {
        // Nothing keeps the loader itself; only delivered ads are retained, through mAds.
        new AdLoader2(this, slot) {
            @Override
            public void onAdReceived(Ad ad) {
                mAds.add(ad);
                inflateAd(slot, ad);
            }
        };
    }

    private void inflateAd(final int slot, Ad ad) {
        // Dispatch by ad type and slot: combinations not matched below, such as a BannerAd from a
        // non-banner slot, are only logged.
        if (ad instanceof BannerAd) {
            AdLog.e(TAG, slot + " BannerAd inflateAd ");
            if (slot == UnityHelper.BANNER_ID) {
                final BannerAd bannerAd = (BannerAd) ad;
                // The banner view is swapped in on the main thread; any earlier banner view is
                // removed first, so at most one is shown.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bannerAd.setBannerAdListener(mWordBannerListener);
                        mBanner.removeAllViews();
                        mBanner.addView(bannerAd.getAdView());
                        mBannerAdCancel.setVisibility(View.VISIBLE);
                        mBanner.setVisibility(View.VISIBLE);
                        isBannerShowing=true;
                    }
                });
            }
        } else if (ad instanceof InterstitialAd) {
            AdLog.e(TAG, slot + " InterstitialAd inflateAd ");
            // The static iad is replaced by each new interstitial, and its listener is what
            // destroys it and requests the next one on dismissal.
            iad = (InterstitialAd) ad;
            iad.setInterstitialAdListener(mWordInterstitialAdListener);

        } else if (ad instanceof VideoAd) {
            AdLog.e(TAG, slot + " VideoAd inflateAd ");
            if(slot==INTERSTITIAL_ID){
                iVad = (VideoAd) ad;
                iVad.setVideoAdListener(mWordInterstitialVideoAdListener);
            }else if(slot==UnityHelper.INCENTIVE_VIDEO_ID){
                vad = (VideoAd) ad;
                // Tells the Unity object RewardedButton to refresh, passing the current pass count
                // read from preferences rather than the startup snapshot.
                UnityPlayer.UnitySendMessage("RewardedButton", "RefreshUI", PreferenceManager.getDefaultSharedPreferences(UnityPlayerActivity.this).getInt(UnityHelper.VIDEO_PASS_COUNTS, 0) + "");
                vad.setVideoAdListener(mWordIncentiveVideoAdListener);
            }


        } else if (ad instanceof NativeAd) {
            AdLog.e(TAG, slot + " NativeAd inflateAd ");
            if (slot == UnityHelper.BANNER_ID) {
                final NativeAd bannerNativeAd = (NativeAd) ad;
                // Inflated with mBanner as parent only for layout params, then attached inside the
                // posted runnable.
                final RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.ad_banner, mBanner, false);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBanner.removeAllViews();
                        mBanner.addView(relativeLayout);
                        inflateNativeAd(bannerNativeAd, relativeLayout);
                        mBanner.addView(new View(getApplicationContext()), ViewGroup.LayoutParams.MATCH_PARENT, sGapH);// spacer view of height sGapH
                        mBannerAdCancel.setVisibility(View.VISIBLE);
                        mBanner.setVisibility(View.VISIBLE);
                        isBannerShowing=true;
                    }
                });
            } else if (slot == UnityHelper.FW_ID) {
                final NativeAd fwNativeAd = (NativeAd) ad;
                // Each full-width ad replaces whatever mFW1 held; a JSON failure leaves fwAdInfo
                // as it was, yet isFwLoaded is still set.
                mFW = new FrameLayout(getApplicationContext());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mFW1.removeAllViews();
                        mFW1.addView(mFW);
                        try {
                            fwAdInfo = inflateNativeFWAd(fwNativeAd);
                        } catch (JSONException e) {

                        }
                        isFwLoaded = true;
                    }
                });
            }
        }
    }

    /**
     * Builds the JSON handed to the game by FwAdInfo, always with title and body, plus icon and
     * adChoice URLs when present; it also records the ad in nativeAd and its AdChoices link in
     * AdChoiceUrl. When the link is empty, AdChoiceUrl keeps its previous value, and both return
     * paths yield the same JSON.
     */
    private String inflateNativeFWAd(NativeAd nativeFWAd) throws JSONException {
        nativeAd = nativeFWAd;
        JSONObject jobj = new JSONObject();
        jobj.put("title", nativeFWAd.getAdTitle());
        jobj.put("body", nativeFWAd.getAdBody());
        NativeAd.Image icon = nativeFWAd.getAdIcon();
        if (null != icon) {
            jobj.put("icon", icon.getUrl());
        }

        NativeAd.Image adchoiceIcon = nativeFWAd.getAdChoicesIcon();
        if (null != adchoiceIcon) {
            jobj.put("adChoice", adchoiceIcon.getUrl());
            final String choicesLinkUrl = nativeFWAd.getAdChoicesLinkUrl();
            if (TextUtils.isEmpty(choicesLinkUrl)) {
                return jobj.toString();
            }
            AdChoiceUrl = choicesLinkUrl;
        }
        return jobj.toString();
    }

    /**
     * Fills the ad_banner layout from a native ad: text, icon downloaded asynchronously, the
     * button frame registered as the clickable area, and the AdChoices icon opening its link via
     * ACTION_VIEW when a link exists.
     */
    private void inflateNativeAd(NativeAd nativeFWAd, ViewGroup reLayout) {
        ImageView adChoice = (ImageView) reLayout.findViewById(R.id.ad_choice);
        ImageView icon = (ImageView) reLayout.findViewById(R.id.native_ad_icon);
        TextView title = (TextView) reLayout.findViewById(R.id.native_ad_title);
        TextView desc = (TextView) reLayout.findViewById(R.id.native_ad_body);
        title.setText(nativeFWAd.getAdTitle());
        desc.setText(nativeFWAd.getAdBody());

        NativeAd.Image image = nativeFWAd.getAdIcon();
        if (null != image) {
            downloadAndSetImage(icon, image.getUrl());
        }
        FrameLayout button = (FrameLayout) reLayout.findViewById(R.id.pl_game_ad_card_bt_fl);
        nativeFWAd.registerViewForInteraction(button);
        NativeAd.Image adchoiceIcon = nativeFWAd.getAdChoicesIcon();
        if (null != adchoiceIcon) {
            downloadAndSetImage(adChoice, adchoiceIcon.getUrl());
            final String choicesLinkUrl = nativeFWAd.getAdChoicesLinkUrl();
            if (TextUtils.isEmpty(choicesLinkUrl)) {
                return;
            }
            adChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(choicesLinkUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }
    }

    private void downloadAndSetImage(ImageView imageView, String urlString) {
        // Image loading goes through the ImageLoader singleton, which sets the bitmap on the view.
        ImageLoader.getInstance(this).load(imageView, urlString);
    }

    public void HideSplash() {
        // The first call starts the 90 s banner cycle; once the posted removal has nulled splash,
        // later calls do nothing.
        if (splash != null) {
            loadBannerAd();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mUnityPlayer.removeView(splash);
                    splash = null;
                }
            });
        }
    }

    /**
     * Stores the world, level and start time that LevelComplete uses to time the level; val is
     * uploaded as the event's first argument.
     */
    public void LevelOpen(int world,int level, int val) {
        this.world = world;
        this.level=level;
        this.startTime=System.currentTimeMillis();
        Analytics.upload(getApplicationContext(), val+"", "hp_hints_levelown", world + "", level + "");
    }

    public void showRatingGuide() {
        // Guards run in order: already rated (in a separate preferences file), more than 5 earlier
        // shows, already shown today, rating popup disabled in HexaPuzzleApp, no network. Since
        // counts 0 through 5 pass the second check, the guide can show at most six times.
        SharedPreferences rating_sp=getSharedPreferences("gogame_sdk_sp",MODE_PRIVATE);
        if(rating_sp.getBoolean("isRated",false)){
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UnityPlayerActivity.this);
        int guideShowTime=sharedPreferences.getInt("RATING_GUIDE_TIME",0);
        com.tortetix.log.Logger.debug(TAG,"rating_guide_time = " + guideShowTime);
        if(guideShowTime>5){
            return;
        }
        boolean isShow = sharedPreferences.getBoolean(IS_GUIDE_SHOW, false);
        com.tortetix.log.Logger.debug(TAG,"isShow = " + isShow);
        if(isShow){
                return;
        }

        if(!HexaPuzzleApp.ratingPopupEnabled){
            return;
        }

        if(!DeviceInfo.isNetworkAvailable(getApplicationContext())){
            return;
        }
        // The current show count is passed to the game, and then both the count and today's flag
        // are updated.
        UnityHelper.showRatingGuide(guideShowTime+"");
        sharedPreferences.edit().putInt("RATING_GUIDE_TIME",guideShowTime+1).apply();
        sharedPreferences.edit().putBoolean(IS_GUIDE_SHOW,true).apply();
    }

    public void setFwShowing(boolean fw) {
        isFwShowing=fw;
    }

    public void LevelComplete(int world, int level) {
        // Duration is uploaded only for the level last opened and only if positive; LevelOpen(2,
        // 7) followed 45000 ms later by LevelComplete(2, 7) uploads "45000".
        if(this.world==world&&this.level==level){
            long levelCompleteTime=System.currentTimeMillis();
            long levelTime=levelCompleteTime-startTime;
            if(levelTime>0){
                Analytics.upload(getApplicationContext(), levelTime+"", "hp_level_time", world + "", level + "");
            }
        }
        // Worlds 1, 2, 5, 6, 9 and 10 set 3, worlds 3, 4, 7 and 8 set 2, and any other world
        // leaves PIC_AD_BANNER unchanged.
        switch (world) {
            case 1:
            case 2:
            case 5:
            case 6:
            case 9:
            case 10:
                PIC_AD_BANNER = 3;
                break;
            case 3:
            case 4:
            case 7:
            case 8:
                PIC_AD_BANNER = 2;
                break;
        }
        Analytics.upload(getApplicationContext(), openId, "hp_level_completed", world + "", level + "");
    }

    /**
     * This and the following wrappers each upload one event tagged with openId, which is null
     * until the background login completes.
     */
    public void ShopUpload(int id) {
        Analytics.upload(getApplicationContext(), openId, "hp_item_click", id + "", "");
    }

    public void ShopSuccess(int id) {
        Analytics.upload(getApplicationContext(), openId, "hp_item_buy", id + "", "");
    }

    public void MainIconUpload(int id) {
        Analytics.upload(getApplicationContext(), openId, "hp_mainmenu_click", id + "", "");
    }

    public void VideoUpload(int id) {
        Analytics.upload(getApplicationContext(), openId, "hp_video_click", id + "", "");
    }

    public void ShowHint(int world,int level) {
        Analytics.upload(getApplicationContext(), openId, "hp_hints_use", world+"",level+"");
    }

    public void SigninUpload(int day) {
        Analytics.upload(getApplicationContext(), openId, "hp_signin_click", day + "", "");
    }

    public void SpinClickUpload(int spinNum) {
        Analytics.upload(getApplicationContext(), openId, "hp_spin_click", spinNum + "", "");
    }

    public void SpinRewardUpload(int world, int spinNum) {
        Analytics.upload(getApplicationContext(), openId, "hp_spin_reward", world + "", spinNum+"");
    }

    public boolean IsFwShowing() {
        return false;
    }

    /**
     * Only onCreate sets this, so a notification delivered through onNewIntent leaves the value
     * from launch.
     */
    public int CallBack() {
        return call_back;
    }

    public void FwShowing() {
        if(isFwShowing){

        }
    }

    public void CloseCompleteDialog() {
        if(isFwShowing){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                   disableFW();
                }
            });

        }
    }


    /**
     * Hands the full-width ad JSON to the caller once: the stored string is emptied, mFW1 is shown
     * and mFW registered for clicks on the main thread. With nothing stored, a new ad is requested
     * and "" is returned until it arrives; when not showing, "" is returned with no side effects.
     */
    public String FwAdInfo() {
        if(isFwShowing){
            if(!TextUtils.isEmpty(fwAdInfo)){
                String fwInfo=fwAdInfo;
                fwAdInfo="";
                isFwClose=false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mFW1.setVisibility(View.VISIBLE);
                        if (nativeAd != null){
                            nativeAd.registerViewForInteraction(mFW);
                        }
                    }
                });
                return fwInfo;
            }else{
                loadFwAd();
                return "";
            }
        }else{
            return "";
        }

    }

    /**
     * The link opens at most once; clearing it makes repeated clicks do nothing until a new ad
     * supplies one.
     */
    public void FwAdChoiceUrlClick() {
        if (!TextUtils.isEmpty(AdChoiceUrl)) {
            Uri uri = Uri.parse(AdChoiceUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            AdChoiceUrl = "";
        }
    }

    /**
     * Forwards a tap to mFW, the view FwAdInfo registers with the native ad; mFW stays null until
     * the first full-width ad is inflated.
     */
    public void FwViewMore() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFW.performClick();
            }
        });
    }

    public void FwClose() {
        // View teardown is posted to the main thread, while the next full-width ad is requested at
        // once from the calling thread.
        if(isFwShowing){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (nativeAd != null){
                        nativeAd.unregisterView();
                    }
                    mFW1.removeAllViews();
                    mFW1.setVisibility(View.GONE);
                    isFwClose = true;
                    isFwShowing=false;
                }
            });
            loadFwAd();
        }
        // Re-arms the full-screen ad only when counting is enabled (a positive total; -1 means off), an ad is loaded, and
        // the interstitial count is a multiple of the total. With a total of 3, counts 3, 6 and 9
        // re-arm it.
        if (UnityHelper.FW_AD_TOTAL_COUNTS > 0 && !TextUtils.isEmpty(fwAdInfo)) {
            if(UnityHelper.showInterstitialAdCount%UnityHelper.FW_AD_TOTAL_COUNTS==0){
                setFwShowing(true);
            }
        }

    }

    /**
     * Handles video events for one slot; rewards and reward counts apply only to the incentive
     * slot.
     */
    private class WordVideoAdListener implements VideoAdListener {
        private int adSlot;

        public WordVideoAdListener(int adSlot) {
            this.adSlot = adSlot;
        }

        @Override
        public void onAdClicked(Ad ad) {
            AdLog.e(TAG, " WordVideoAdListener:onAdClicked");
        }

        @Override
        public void onImpression(Ad ad) {
            AdLog.e(TAG, " WordVideoAdListener:onImpression");
        }

        @Override
        public void onVideoPlayFinish(Ad ad) {
            if (adSlot == UnityHelper.INCENTIVE_VIDEO_ID) {
                String placementId=ad.getPlacementId();
                // When the finished ad's placement id contains the facebook_app_id string
                // resource, a new incentive video is requested right away.
                if(placementId.contains(getString(R.string.facebook_app_id))){
                    loadAd(UnityHelper.INCENTIVE_VIDEO_ID);
                }
                AdLog.e(TAG, " WordVideoAdListener:onVideoPlayFinish");
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UnityPlayerActivity.this);
                // Home, main and pass videos all increment the pass count, and balloon videos the
                // balloon count, before one emerald is granted; for a balloon video the count goes
                // from 2 to 3. A sign-in video instead notifies the DailyRewardDialog and returns
                // without granting an emerald.
                switch (UnityHelper.videoShow) {
                    case UnityHelper.HOME_VIDEO_ID:
                    case UnityHelper.MAIN_VIDEO_ID:
                    case UnityHelper.PASS_VIDEO_ID:
                        int counts_pass = sharedPreferences.getInt(UnityHelper.VIDEO_PASS_COUNTS, 0);
                        sharedPreferences.edit().putInt(UnityHelper.VIDEO_PASS_COUNTS, ++counts_pass).apply();
                        break;

                    case UnityHelper.SIGNIN_VIDEO_ID:
                        UnityPlayer.UnitySendMessage("DailyRewardDialog(Clone)", "DoubleClickVideoFinish", "SIGNIN_VIDEO_ID");
                        return;
                    case UnityHelper.BALLOON_VIDEO_ID:
                        int counts_balloon = sharedPreferences.getInt(UnityHelper.VIDEO_BALLOON_COUNTS, 0);
                        sharedPreferences.edit().putInt(UnityHelper.VIDEO_BALLOON_COUNTS, ++counts_balloon).apply();
                        break;
                    default:
                        break;
                }
                UnityHelper.addEmeralds(1+"");
            }
        }

        @Override
        public void onVideoDismiss(Ad ad) {
            AdLog.e("WordVideoAdListener:onVideoDismiss");
        }

        /**
         * Replaces the stored static video with the refreshed ad; the interstitial-slot video is
         * only replaced while ads are enabled.
         */
        @Override
        public void onRefreshed(Ad ad) {
            if (adSlot == UnityHelper.INCENTIVE_VIDEO_ID) {
                vad = (VideoAd) ad;
            }else if(adSlot==INTERSTITIAL_ID){
                if(!isNoAds){
                    iVad = (VideoAd) ad;
                }
            }
        }
    }

    /**
     * Banner callbacks are only logged; showing and hiding is handled in inflateAd and
     * disableBanner.
     */
    private class WordBannerListener implements IUBannerListener {

        @Override
        public void onAdLoaded(IBanner bannerAd) {
            AdLog.e(TAG, " WordBannerListener:onAdLoaded");
        }

        @Override
        public void onRefreshed(Ad ad) {
            AdLog.e(TAG, " WordBannerListener:onRefreshed");
        }

        @Override
        public void onAdClicked(Ad ad) {
            AdLog.e(TAG, " WordBannerListener:onAdClicked");
        }

        @Override
        public void onImpression(Ad ad) {
            AdLog.e(TAG, " WordBannerListener:onImpression");
        }

        @Override
        public void onAdError(String errorMsg) {
            AdLog.e(TAG, " WordBannerListener:onAdError");
        }
    }

    private class WordInterstitialAdListener implements InterstitialAdListener {

        @Override
        public void onInterstitialDismissed(Ad ad) {
            AdLog.e(TAG, " WordInterstitialAdListener:onInterstitialDismissed");
            iad.destroy();
            iad = null;
            if(!isNoAds){
                loadAd(INTERSTITIAL_ID);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            AdLog.e(TAG, " WordInterstitialAdListener:onAdClicked");
        }

        @Override
        public void onImpression(Ad ad) {
            AdLog.e(TAG, " WordInterstitialAdListener:onImpression");
        }
    }
}
