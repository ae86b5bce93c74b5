/*
 * Static bridge the Unity game calls for in-app purchases, rewarded and interstitial video ads,
 * sign-in state and emerald rewards. A purchase runs GooglePay then pay: isPaying blocks
 * overlapping purchases, the customer id is resolved on an IO thread, and the payment SDK starts
 * on the UI thread. Video requests are checked against counters in default SharedPreferences and
 * turned into message codes for a main-thread Handler, which shows the ad held in
 * UnityPlayerActivity.vad and then clears it. Results reach the game through UnitySendMessage.
 * Most methods cast UnityPlayer.currentActivity, so they need a current UnityPlayerActivity.
 */
package com.mivovio.hexapuzzle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortetix.ad.utils.AdLog;
import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.pay.callback.IPayListener;
import com.tortetix.gamesdk.pay.core.PayResult;
import com.tortetix.log.LogUtils;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class UnityHelper {

    private static final String TAG = "UnityHelper";

    /**
     * Set by the handler to the placement id of the last video shown, from HOME_VIDEO_ID to
     * BALLOON_VIDEO_ID.
     */
    public static int videoShow = 0;

    public static int FW_AD_TOTAL_COUNTS = -1;
/**
 * Nothing in this class adds entries; Probabilitys hands them out by index.
 */
public static HashMap<Integer,int[]> multipleMap= new HashMap<Integer,int[]>();
    public static final int HOME_VIDEO_ID = 1;
    public static final int MAIN_VIDEO_ID = 2;
    public static final int PASS_VIDEO_ID = 3;
    public static final int SIGNIN_VIDEO_ID = 4;
    public static final int BALLOON_VIDEO_ID = 5;

    public static final int INCENTIVE_VIDEO_ID = 5814;

    public static final int BANNER_ID = 5820;

        public static final int FW_ID = 6250;

    private static final int PIC_AD_LEVEL = 3;

    /**
     * Emeralds per product, indexed in parallel with PRODUCTS; pay handles index 4 separately and
     * never reads its entry.
     */
    private static final int[] EMERALDS = new int[] {10, 45, 85, 130, 0, 85};
    private static final String[] PRODUCTS = new String[] {
            "com.gogame.hexa.pay_hints10",
            "com.gogame.hexa.pay_hint45",
            "com.gogame.hexa.pay_hints85",
            "com.gogame.hexa.pay_hints130",
            "com.gogame.hexa.pay_noads",
            "com.gogame.hexa.pay_npso139"
    };

    /**
     * Counts "CompleteDialog" requests; starting at 1, the third request is the first whose count
     * divides by 3.
     */
    public static int showInterstitialAdCount = 1;

    /**
     * Set when a purchase starts and cleared by onError, the already-owned check, or a pay success
     * or failure; while set, GooglePay only shows a wait toast.
     */
    private static boolean isPaying = false;

    public static long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public static void setCurrentTimeMillis(long currentTimeMillis) {
        UnityHelper.currentTimeMillis = currentTimeMillis;
    }

    /**
     * Stays 0 until setCurrentTimeMillis is called; InitAttendanced and SetHasAttendanced read it
     * instead of the device clock.
     */
    private static long currentTimeMillis = 0;
    public static void GooglePay(int index) {
        final UnityPlayerActivity activity = (UnityPlayerActivity) UnityPlayer.currentActivity;
        if (!isPaying) {
            isPaying = true;
            final int productIndex = index;
            // Resolve the customer id (logging in as guest if needed) off the main thread
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String openId = activity.openId;
                    if (!TextUtils.isEmpty(openId)) {
                        subscriber.onNext(openId);
                        subscriber.onCompleted();
                    } else {
                        // guestLogin returns its result directly, so subscribeOn below keeps that
                        // blocking call off the caller's thread.
                        String customer = GameSdkApi.guestLogin().getOpenId();
                        subscriber.onNext(customer);
                        subscriber.onCompleted();
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only an error re-enables purchases here; on success the flow
                            // continues in pay, which clears isPaying itself.
                            isPaying = false;
                        }

                        @Override
                        public void onNext(Object o) {
                            String customerId = (String) o;
                            // onNext runs on the IO thread, which is why pay switches to the UI
                            // thread before starting the payment.
                            pay(productIndex, activity, customerId);

                        }
                    });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "please wait a second", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private static void pay(final int index, final UnityPlayerActivity activity, final String customerId) {
        // Reports the product 1-based: index 0 is sent as 1.
        activity.ShopUpload(index + 1);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity);
        // Read before switching threads, so the owned check uses the flag as it stood when pay was
        // called.
        final boolean isNoAdsOwned = preferences.getBoolean(IS_NO_ADS, false);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Index 4 is the product whose success sets IS_NO_ADS, so buying it again is
                // refused before any payment starts.
                if (index == 4 && isNoAdsOwned) {
                    isPaying = false;
                    Toast.makeText(activity, "You already own this item", Toast.LENGTH_SHORT).show();
                } else {

                    GameSdkApi.pay(activity, customerId, PRODUCTS[index], 4370, "", new IPayListener() {
                        @Override
                        public void onOrderSuccess(OrderInfo orderInfo) {}

                        @Override
                        public void onPaySuccess(OrderInfo orderInfo) {
                            isPaying = false;

                            if (index == 4) {
                                preferences.edit().putBoolean(IS_NO_ADS, true).apply();
                                // Both interstitial holders are destroyed and cleared, so
                                // ShowInterstitialAd and ShowInterstitialAdLeftGame find nothing
                                // to show.
                                if (activity.iad != null) {
                                    activity.iad.destroy();
                                    activity.iad = null;
                                }

                                if (activity.iVad != null) {
                                    activity.iVad.destroy();
                                    activity.iVad = null;
                                }

                                activity.disableBanner();
                                activity.disableFW();

                                activity.isNoAds = true;

                            } else {
                                int emeralds = EMERALDS[index];
                                // First-purchase bonus: with IS_PAY_USER unset, index 1 grants 45
                                // × 2 = 90 and marks the user as paying, so the next index 1
                                // purchase grants 45.
                                if (!IsPayUser()) {
                                    emeralds *= 2;
                                    preferences.edit().putBoolean(IS_PAY_USER, true).apply();
                                }

                                // Index 5 also ends new-user status, so IsNewUser returns false
                                // afterwards.
                                if (index == 5) {
                                    preferences.edit().putBoolean(IS_NEW_USER, false).apply();
                                }

                                addEmeralds("" + emeralds);
                            }
                            activity.ShopSuccess(index + 1);
                            // Delivery is reported only after the reward is applied and the game
                            // has been told of the success.
                            GameSdkApi.delivery(customerId, orderInfo.getCustomerOrderId(), null);
                        }

                        @Override
                        public void onPayFailure(OrderInfo orderInfo, PayResult payResult) {
                            // A failure only resets the guard, shows a toast and logs; nothing is
                            // granted or stored.
                            isPaying = false;

                            Toast.makeText(activity, "Connecting to Google Play, please come back later.", Toast.LENGTH_SHORT).show();
                            LogUtils.log(TAG, "payResult " + payResult.toString());
                        }
                    });
                }

            }
        });
    }

    /**
     * Runs on the main looper, so toasts and video shows happen on the UI thread whatever thread
     * sent the code. Codes 0 and 2 show the quota and loading toasts; 1, 3, 4, 5 and 6 show the
     * loaded video for home, main, pass, sign-in and balloon, record videoShow and report the
     * placement.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A second show request sent before the first was handled finds the video already
            // shown.
            if (msg.what != 0 && msg.what != 2 && UnityPlayerActivity.vad == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    Toast.makeText(UnityPlayer.currentActivity, "Attempts used up. Please come back tomorrow!", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    UnityPlayerActivity.vad.show();
                    videoShow=HOME_VIDEO_ID;
                    ((UnityPlayerActivity) UnityPlayer.currentActivity).VideoUpload(1);
                    // Clearing vad means one loaded ad is shown once; another request queued for
                    // it returns at the null check above.
                    UnityPlayerActivity.vad = null;
                    break;
                case 2:
                    Toast.makeText(UnityPlayer.currentActivity, "Loading... Please come back later!", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    UnityPlayerActivity.vad.show();
                    videoShow=MAIN_VIDEO_ID;
                    ((UnityPlayerActivity) UnityPlayer.currentActivity).VideoUpload(2);
                    UnityPlayerActivity.vad = null;
                    break;
                case 4:
                    UnityPlayerActivity.vad.show();
                    videoShow=PASS_VIDEO_ID;
                    ((UnityPlayerActivity) UnityPlayer.currentActivity).VideoUpload(3);
                    UnityPlayerActivity.vad = null;
                    break;
                case 5:
                    UnityPlayerActivity.vad.show();
                    videoShow=SIGNIN_VIDEO_ID;
                    ((UnityPlayerActivity) UnityPlayer.currentActivity).SigninUpload(1);
                    UnityPlayerActivity.vad = null;
                    break;
                case 6:
                    UnityPlayerActivity.vad.show();
                    videoShow=BALLOON_VIDEO_ID;
                    ((UnityPlayerActivity) UnityPlayer.currentActivity).VideoUpload(4);
                    UnityPlayerActivity.vad = null;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Preference keys for the watched-video counters read by the Get*RewardedTime methods.
     */
    public static final String VIDEO_HOME_COUNTS = "VIDEO_HOME_COUNTS";
    public static final String VIDEO_MAIN_COUNTS = "VIDEO_MAIN_COUNTS";
    public static final String VIDEO_PASS_COUNTS = "VIDEO_PASS_COUNTS";
    public static final String VIDEO_BALLOON_COUNTS = "VIDEO_BALLOON_COUNTS";
    /**
     * Caps compared with those counters: 30 for home, main and pass, which all read
     * VIDEO_PASS_COUNTS, and 8 for balloon.
     */
    public static final int VIDEO_TOTAL_COUNTS = 30;
    public static final int VIDEO_BALLOON_TOTAL_COUNTS = 8;
    public static final String IS_NEW_USER = "IS_NEW_USER";
    public static final String IS_PAY_USER = "IS_PAY_USER";
    public static final String IS_NO_ADS = "IS_NO_ADS";

    public static boolean IsPayUser() {
        return PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity).getBoolean(IS_PAY_USER, false);
    }

    /**
     * Defaults to true, so a user with no stored flag counts as new until a successful index 5
     * purchase stores false.
     */
    public static boolean IsNewUser() {
        return PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity).getBoolean(IS_NEW_USER, true);
    }

    /**
     * Returns -1 for an unknown title; "balloon" falls through into default after setting its
     * value, which changes nothing.
     */
    public static int GetRewardedTime(String title) {
        int rewardedTime = -1;
        switch (title) {
            case "home":
                rewardedTime = GetHomeRewardedTime();
                break;
            case "main":
                rewardedTime = GetMainRewardedTime();
                break;
            case "pass":
                rewardedTime = GetPassRewardedTime();
                break;
            case "balloon":
                rewardedTime = GetBalloonRewardedTime();
            default:
                break;
        }
        return rewardedTime;
    }

    public static int GetHomeRewardedTime() {
        return PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity).getInt(VIDEO_HOME_COUNTS, 0);
    }

    public static int GetMainRewardedTime() {
        return PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity).getInt(VIDEO_MAIN_COUNTS, 0);
    }

    public static int GetPassRewardedTime() {
        return PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity).getInt(VIDEO_PASS_COUNTS, 0);
    }

    public static int GetBalloonRewardedTime(){
        return PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity).getInt(VIDEO_BALLOON_COUNTS,0);
    }

    public static final String ATTENDANCED_TIME = "Attendanced_time";
    /**
     * Recomputed only by InitAttendanced; until it runs they read false and true.
     */
    public static boolean IsNextWeek = false;
    public static boolean HasAttendanced = true;

    /**
     * The argument is ignored; the stored sign-in time is currentTimeMillis, which is 0 if
     * setCurrentTimeMillis was never called. HasAttendanced itself keeps its value until
     * InitAttendanced runs again.
     */
    public static void SetHasAttendanced(String nothing) {
        PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity).edit().putLong(ATTENDANCED_TIME, getCurrentTimeMillis()).apply();
    }

    public static void InitAttendanced(Context context) {
        long attendancedTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(ATTENDANCED_TIME, 0);

        if (LogUtils.isEnabled()) {
            LogUtils.log("jdoe", "上次签到时间为：" + new Date(attendancedTime).toString());
            LogUtils.log("jdoe", "网络时间为：" + new Date(getCurrentTimeMillis()).toString());
        }
        long now = getCurrentTimeMillis();
        // With no stored sign-in, attendancedTime is 0, so any real current time falls in a later
        // week and day: IsNextWeek true, HasAttendanced false. If currentTimeMillis is still 0 as
        // well, both starts match and the results become false and true.
        IsNextWeek = startOfWeek(attendancedTime) < startOfWeek(now);
        HasAttendanced = HexaPuzzleApp.startOfDay(attendancedTime) >= HexaPuzzleApp.startOfDay(now);
    }

    /**
     * Steps back from the start of the day to the locale's first weekday. With Sunday first (1)
     * and a Wednesday (4): (4 − 1 + 7) % 7 = 3 days back; with Monday first (2) and a Sunday (1):
     * (1 − 2 + 7) % 7 = 6 days back. The +7 keeps the remainder non-negative.
     */
    private static long startOfWeek(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(HexaPuzzleApp.startOfDay(time));
        c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));
        return c.getTimeInMillis();
    }

    public static boolean IsNextWeek() {
        return IsNextWeek;
    }

    public static boolean HasAttendanced() {
        return HasAttendanced;
    }

    /**
     * "home", "main" and "pass" all compare VIDEO_PASS_COUNTS with 30, so they share one quota;
     * balloon has its own counter and cap of 8; unknown titles give false.
     */
    public static boolean IsAdAvailable(String title) {
        boolean isAdAvailable = false;
        switch (title) {
            case "home":
            case "main":
            case "pass":
                isAdAvailable = GetPassRewardedTime() < VIDEO_TOTAL_COUNTS;
                break;
            case "balloon":
                isAdAvailable = GetBalloonRewardedTime() < VIDEO_BALLOON_TOTAL_COUNTS;
                break;
            default:
                break;
        }
        return isAdAvailable;
    }

    public static boolean IsAdCanView(String title)
    {
        // True only when a video is loaded and the placement's quota is not yet reached.
        if(UnityPlayerActivity.vad!=null&&IsAdAvailable(title))
            return true;
        else
            return false;
    }

    public static int[] Probabilitys(int index){
        // Returns null for an index with no entry in multipleMap.
        return multipleMap.get(index);
    }

    public static boolean IsPassAdAvailable() {
        return true;
    }

    /**
     * Picks a placement method by title; their boolean results are dropped here, and an unknown
     * title does nothing.
     */
    public static void ShowVideoAd(String title) {
        AdLog.e(TAG, " ShowVideoAd");
        int titleId = -1;
        switch (title) {
            case "home":
                titleId = 0;
                break;
            case "main":
                titleId = 1;
                break;
            case "pass":
                titleId = 2;
                break;
            case "balloon":
                titleId=3;
                break;
            default:
                break;
        }

        switch (titleId) {
            case 0:
                ShowHomeVideoAd(title);
                break;
            case 1:
                ShowMainVideoAd(title);
                break;
            case 2:
                ShowPassVideoAd(title);
                break;
            case 3:
                ShowBalloonVideoAd(title);
                break;
            default:
                break;
        }
    }

    /**
     * True means a show message was queued, not that the ad appeared; vad can still be cleared
     * before the handler runs. Only the home path also reports MainIconUpload(3).
     */
    public static boolean ShowHomeVideoAd(String title) {
        AdLog.e(TAG, " ShowHomeVideoAd");
        boolean isShowingAd = false;
        int rewardedTime = GetPassRewardedTime();
        LogUtils.log(TAG, "ShowHomeVideoAd = " + rewardedTime);
        // The quota check comes first, so a user at the cap gets the used-up toast even with an ad
        // loaded.
        if (rewardedTime >= VIDEO_TOTAL_COUNTS) {
            handler.sendEmptyMessage(0);
        } else if (UnityPlayerActivity.vad != null) {

            handler.sendEmptyMessage(1);
            ((UnityPlayerActivity) UnityPlayer.currentActivity).MainIconUpload(3);
            isShowingAd=true;
        } else {
            handler.sendEmptyMessage(2);
        }

        return isShowingAd;
    }

    public static boolean ShowMainVideoAd(String title) {
        AdLog.e(TAG, " ShowMainVideoAd");
        boolean isShowingAd = false;
        int rewardedTime = GetPassRewardedTime();
        LogUtils.log(TAG, "ShowMainVideoAd = " + rewardedTime);
        if (rewardedTime >= VIDEO_TOTAL_COUNTS) {
            handler.sendEmptyMessage(0);
        } else if (UnityPlayerActivity.vad != null) {
            handler.sendEmptyMessage(3);
            isShowingAd = true;
        } else {
            handler.sendEmptyMessage(2);
        }
        return isShowingAd;
    }

    public static boolean ShowPassVideoAd(String title) {
        AdLog.e(TAG, " ShowPassVideoAd");
        boolean isShowingAd = false;
        int rewardedTime = GetPassRewardedTime();
        LogUtils.log(TAG, "ShowPassVideoAd = " + rewardedTime);
        if (rewardedTime >= VIDEO_TOTAL_COUNTS) {
            handler.sendEmptyMessage(0);
        } else if (UnityPlayerActivity.vad != null) {
            handler.sendEmptyMessage(4);
            isShowingAd = true;
        } else {
            handler.sendEmptyMessage(2);
        }
        return isShowingAd;
    }

    public static boolean ShowBalloonVideoAd(String title) {
        AdLog.e(TAG, " ShowBalloonVideoAd");
        boolean isShowingAd = false;
        int rewardedTime = GetBalloonRewardedTime();
        LogUtils.log(TAG, "ShowBalloonVideoAd = " + rewardedTime);
        if (rewardedTime >= VIDEO_BALLOON_TOTAL_COUNTS) {
            handler.sendEmptyMessage(0);
        } else if (UnityPlayerActivity.vad != null) {
            handler.sendEmptyMessage(6);
            isShowingAd = true;
        } else {
            handler.sendEmptyMessage(2);
        }
        return isShowingAd;
    }

    /**
     * id goes to the handler unchanged as the message code, so it should be one of its cases, e.g.
     * 5 for the sign-in video; other codes do nothing. No quota is checked here.
     */
    public static void ShowNomalVideoAd(int id) {
        AdLog.e(TAG, " ShowNomalVideoAd = " + id);
        if (UnityPlayerActivity.vad != null) {
            handler.sendEmptyMessage(id);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    public static void ShowInterstitialAd(String place){
        if("CompleteDialog".equals(place)){
            final UnityPlayerActivity activity = (UnityPlayerActivity) UnityPlayer.currentActivity;
             UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Only every third completion shows an interstitial
                    if (showInterstitialAdCount % 3 == 0) {
                        // iVad is preferred and iad used only when iVad is null; with ads bought
                        // off, the one found is destroyed and cleared instead of shown.
                        if (UnityPlayerActivity.iVad != null) {
                            if(!activity.isNoAds){
                              UnityPlayerActivity.iVad.show();
                            }else {
                                UnityPlayerActivity.iVad.destroy();
                                UnityPlayerActivity.iVad = null;
                            }
                        } else if (UnityPlayerActivity.iad != null) {
                            if(!activity.isNoAds){
                                UnityPlayerActivity.iad.show();
                            }else {
                                UnityPlayerActivity.iad.destroy();
                                UnityPlayerActivity.iad = null;
                            }
                        }

                    }
                    // Incremented on every request, shown or not, so requests 3, 6 and 9 show an
                    // ad while 1, 2, 4 and 5 do not.
                    showInterstitialAdCount++;
                }
            });
        }
    }


    /**
     * Same choice between iVad and iad as ShowInterstitialAd, but with no every-third counter, and
     * nothing happens when there is no current activity.
     */
    public static void ShowInterstitialAdLeftGame(){
        final UnityPlayerActivity activity = (UnityPlayerActivity) UnityPlayer.currentActivity;

        if(activity != null){
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (UnityPlayerActivity.iVad != null) {
                        if (!activity.isNoAds) {
                            UnityPlayerActivity.iVad.show();
                        } else {
                            UnityPlayerActivity.iVad.destroy();
                            UnityPlayerActivity.iVad = null;
                        }
                    } else if (UnityPlayerActivity.iad != null) {
                        if (!activity.isNoAds) {
                            UnityPlayerActivity.iad.show();
                        } else {
                            UnityPlayerActivity.iad.destroy();
                            UnityPlayerActivity.iad = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the same amount, as a string such as "90", to four named game objects, so whichever of
     * these controllers receives the message can add it.
     */
    public static void addEmeralds(String num) {
        UnityPlayer.UnitySendMessage("HomeController", "addEmeralds", num);
        UnityPlayer.UnitySendMessage("WorldController", "addEmeralds", num);
        UnityPlayer.UnitySendMessage("SelectLevelController", "addEmeralds", num);
        UnityPlayer.UnitySendMessage("MainController", "addEmeralds", num);
    }

    public static void showRatingGuide(String isRating) {
        // Forwards the string unchanged to the MainController object.
        UnityPlayer.UnitySendMessage("MainController", "showRatingGuide", isRating);
    }
}
