/*
 * Sets up each app process. In every process it starts a two-process daemon before MultiDex,
 * initialises the game SDK and Firebase, and keeps the channel parameters in step with the buy
 * channel. Only the main process stores the static context, tracks foreground sessions and starts
 * io-thread work. That work fetches the advertising id, initialises the charge locker and ad SDK,
 * and sets game time from NTP. A/B test answers are written into static fields of UnityHelper,
 * UnityPlayerActivity and NotificationHelper, and clientParams must be set before loadAbTestConfig
 * or initChargeLocker runs.
 */
package com.mivovio.hexapuzzle;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.appsflyer.AppsFlyerLib;
import com.sytadex.utils.net.request.THttpRequest;
import com.tortetix.ad.manager.AdManager;
import com.tortetix.ad.utils.AdLog;
import com.tortetix.gamesdk.GameActivityLifecycleCallbacks;
import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.log.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.jb.ga0.commerce.util.LogUtils;
import com.evrotia.commerce.buychannel.BuyChannelApi;
import com.evrotia.commerce.buychannel.BuyChannelListener;
import com.evrotia.commerce.buychannel.buyChannel.bean.BuyChannelBean;
import com.evrotia.commerce.daemon.DaemonConfig;
import com.evrotia.commerce.daemon.DaemonManager;
import com.evrotia.commerce.dyload.manager.DyManager;
import com.evrotia.commerce.dyload.pl.chargelocker.ChargeLockerAPI;
import com.evrotia.commerce.dyload.pl.chargelocker.ProcessUtil;
import com.evrotia.commerce.dyload.update.AbsClientParams;
import com.mivovio.hexapuzzle.daemon.Receiver1;
import com.mivovio.hexapuzzle.daemon.Receiver2;
import com.mivovio.hexapuzzle.daemon.Service1;
import com.mivovio.hexapuzzle.daemon.Service2;
import com.mivovio.hexapuzzle.notification.NotificationHelper;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class HexaPuzzleApp extends Application {

    /**
     * Set only in the main process, so getAppContext returns null in any other process.
     */
    private static Context appContext;

    /**
     * Stays false until an A/B answer with a first cfg entry of rating_popup_open 1 arrives; a
     * malformed answer resets it to false.
     */
    public static boolean ratingPopupEnabled = false;
    //Application lifeCycle
    private static boolean inForeground = false;

    /**
     * The three arrays are parallel: position i belongs to the group named "infos_" plus
     * abTestInfoIds[i], so index 0 is infos_382 and index 5 is infos_504, in the same order as the
     * parsing in onSuccess.
     */
    private static final int[] abTestInfoIds = { 382, 395, 446, 449, 457, 504 };
    private static final int[] filterIds = { -1, -1, -1, -1, -1, -1 };
    private static final int[] abTestIds = { -1, -1, -1, -1, -1, -1 };

    /**
     * attachBaseContext runs once per process, so the daemon is prepared in both the main process
     * and ":process2", and it runs before MultiDex.install.
     */
    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //初始化daemon
        initDaemon(base);
        MultiDex.install(base);
    }

    @Override public void onCreate() {
        super.onCreate();

        GameSdkApi.init(this);
        // Verbose logging in all SDKs is turned on only when a "gamesdk" entry exists at the root
        // of external storage.
        if (new File(Environment.getExternalStorageDirectory() + "/gamesdk").exists()) {
            GameSdkApi.enableLog(true);
            AdLog.setShowLog(true);
            AppsFlyerLib.getInstance().setDebugLog(true);
            LogUtils.setShowLog(true);
            ChargeLockerAPI.setShowLog(getApplicationContext(), true);
            com.tortetix.abtestcenter.AbTestCenter.enableLog(true);
            com.tortetix.firebasesdk.FirebaseSdk.enableLog(true);
        }
        // A failure to initialise Firebase is printed and ignored, so startup continues without
        // it.
        try {
            com.tortetix.firebasesdk.FirebaseSdk.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化渠道参数
        clientParams = new ChargeLockerParams(this);
        //每次启动都同步用户渠道
        BuyChannelBean buyChannelBean = BuyChannelApi.getBuyChannelBean(this);
        // The second user type is turned into a string here; initChargeLocker and the A/B builder
        // parse it back with Integer.parseInt, so it must stay numeric.
        clientParams.setUserFrom(buyChannelBean.getBuyChannel(), buyChannelBean.getSecondUserType() + "");
        // The listener is registered in every process. Each update refreshes clientParams, reports
        // the new channel to the ad SDK and requests the A/B config again, so loadAbTestConfig can
        // run more than once.
        BuyChannelApi.registerBuyChannelListener(this, new BuyChannelListener() {
            @Override public void onBuyChannelUpdate(String s) {
                BuyChannelBean buyChannelBean = BuyChannelApi.getBuyChannelBean(HexaPuzzleApp.this);
                clientParams.setUserFrom(buyChannelBean.getBuyChannel(), buyChannelBean.getSecondUserType() + "");
                //上传渠道
                com.jb.commerce.fwad.api.FwAdApi.updateBuyChannel(HexaPuzzleApp.this, s, buyChannelBean.getSecondUserType(), "200");
                loadAbTestConfig();
            }
        });
        // The main process is the one whose name equals the package name; ":process2" and other
        // processes skip session tracking and background work.
        if (getPackageName().equals(ProcessUtil.getCurrentProcessName(this))) {
            appContext = this;
            registerActivityLifecycleCallbacks(new SessionTimeCallbacks());
            initBackgroundTasks();
            loadAbTestConfig();
        }
    }

    /**
     * Builds an A/B request from device, channel and install-age data and applies each group of
     * the answer to shared static settings. Only an AbTestException thrown by request is caught;
     * build runs outside the try.
     */
    private void loadAbTestConfig() {
        // Values below 1 (an install time later than today, e.g. after the clock was set back) are
        // raised to 1.
        int daysSinceInstall = getDaysSinceInstall(clientParams.getInstalledTime());
        if (daysSinceInstall < 1) {
            daysSinceInstall = 1;
        }
        com.tortetix.abtestcenter.AbTestCenter abTestCenter =
                new com.tortetix.abtestcenter.AbTestCenter.Builder().setInfoIds(abTestInfoIds)
                        .setServiceId(141)
                        .setProductId(234)
                        .setVersionCode(DeviceInfo.getVersionCode(HexaPuzzleApp.this))
                        .setCountry(DeviceInfo.getCountryCode(HexaPuzzleApp.this))
                        .setBuyChannel(clientParams.getBuyChannel())
                        .setUserFrom(Integer.parseInt(clientParams.getUserFrom()))
                        .setSource(com.tortetix.abtestcenter.AbTestCenter.Builder.Source.MAIN_PACKAGE)
                        .setInstalledDays(daysSinceInstall)
                        .setDeviceId(DeviceInfo.getDeviceId(this))
                        .build(getApplicationContext());
        try {
            // The fixed arrays are uploaded on success, on failure and on an exception alike. After a
            // failure each group keeps its previous ids, which start at -1; a group that a
            // successful answer leaves out gets -1.
            abTestCenter.request(new com.tortetix.abtestcenter.AbTestCenter.Callback() {
                @Override public void onSuccess(String response) {
                    Logger.debug("GOMO_HEXO", response);
                    try {
                        // If the response is not valid JSON, or a cfg entry is not an object, the
                        // catch clears ratingPopupEnabled and nothing is uploaded. Groups parsed
                        // before the error keep their new ids.
                        JSONObject rootObj = new JSONObject(response);
                        JSONObject datasObj = rootObj.optJSONObject("datas");
                        //评分弹窗
                        JSONObject infosJsonObj = group(datasObj, "infos_382");
                        int filterId = infosJsonObj.optInt("filter_id", -1);
                        int abTestId = infosJsonObj.optInt("abtest_id", -1);
                        filterIds[0] = filterId;
                        abTestIds[0] = abTestId;
                        JSONArray cfgArry = infosJsonObj.optJSONArray("cfgs");
                        if (cfgArry.length() > 0) {
                            JSONObject cfgObj = cfgArry.getJSONObject(0);
                            // The flag follows the first cfg entry: 1 turns it on and any other value
                            // turns it off; an empty cfgs array also clears it.
                            ratingPopupEnabled = cfgObj.optInt("rating_popup_open") == 1;
                        } else {
                            ratingPopupEnabled = false;
                        }
                        //原生广告显示频率
                        infosJsonObj = group(datasObj, "infos_395");
                        filterId = infosJsonObj.optInt("filter_id", -1);
                        abTestId = infosJsonObj.optInt("abtest_id", -1);
                        filterIds[1] = filterId;
                        abTestIds[1] = abTestId;
                        cfgArry = infosJsonObj.optJSONArray("cfgs");
                        if (cfgArry.length() > 0) {
                            JSONObject cfgObj = cfgArry.getJSONObject(0);
                            // A missing native_chuang_frequency key reads as 0 through optInt;
                            // only an empty cfgs array sets -1.
                            UnityHelper.FW_AD_TOTAL_COUNTS =
                                    cfgObj.optInt("native_chuang_frequency");
                        } else {
                            UnityHelper.FW_AD_TOTAL_COUNTS = -1;
                        }
                        //push
                        infosJsonObj = group(datasObj, "infos_446");
                        filterId = infosJsonObj.optInt("filter_id", -1);
                        abTestId = infosJsonObj.optInt("abtest_id", -1);
                        filterIds[2] = filterId;
                        abTestIds[2] = abTestId;
                        cfgArry = infosJsonObj.optJSONArray("cfgs");
                        if (cfgArry.length() > 0) {
                            for (int j = 0; j < cfgArry.length(); j++) {
                                JSONObject cfgObj = cfgArry.getJSONObject(j);
                                // The ordinal is 1-based. copy_ordinal 3 writes index 2, while a
                                // missing ordinal reads as 0, gives index -1 and is skipped.
                                // Indexes past either array's end are skipped too, and a repeated
                                // ordinal keeps the last entry.
                                int copyOrdinal = cfgObj.optInt("copy_ordinal");
                                String title = cfgObj.optString("title_copy");
                                String message = cfgObj.optString("content_copy");
                                // Both arrays are checked because titles and messages are written
                                // at the same index.
                                if (!isValidIndex(copyOrdinal - 1, NotificationHelper.signInTitles.length)
                                        || !isValidIndex(copyOrdinal - 1, NotificationHelper.signInMessages.length)) {
                                    continue;
                                }
                                NotificationHelper.signInTitles[copyOrdinal - 1] = title;
                                NotificationHelper.signInMessages[copyOrdinal - 1] = message;
                            }
                        }
                        //push
                        infosJsonObj = group(datasObj, "infos_449");
                        filterId = infosJsonObj.optInt("filter_id", -1);
                        abTestId = infosJsonObj.optInt("abtest_id", -1);
                        filterIds[3] = filterId;
                        abTestIds[3] = abTestId;
                        cfgArry = infosJsonObj.optJSONArray("cfgs");
                        if (cfgArry.length() > 0) {
                            for (int j = 0; j < cfgArry.length(); j++) {
                                JSONObject cfgObj = cfgArry.getJSONObject(j);
                                int msgOrdinal = cfgObj.optInt("msg_ordinal");
                                String title = cfgObj.optString("msg_title");
                                String message = cfgObj.optString("msg_content");
                                // Follows the same 1-based rule as infos_446: msg_ordinal 1 fills
                                // index 0 of both callback arrays, and out-of-range ordinals are
                                // skipped.
                                if (!isValidIndex(msgOrdinal - 1, NotificationHelper.callBackTitles.length)
                                        || !isValidIndex(msgOrdinal - 1, NotificationHelper.callBackMessages.length)) {
                                    continue;
                                }
                                NotificationHelper.callBackTitles[msgOrdinal - 1] = title;
                                NotificationHelper.callBackMessages[msgOrdinal - 1] = message;
                            }
                        }
                        //插屏广告模块ID
                        infosJsonObj = group(datasObj, "infos_457");
                        filterId = infosJsonObj.optInt("filter_id", -1);
                        abTestId = infosJsonObj.optInt("abtest_id", -1);
                        filterIds[4] = filterId;
                        abTestIds[4] = abTestId;
                        cfgArry = infosJsonObj.optJSONArray("cfgs");
                        if (cfgArry.length() > 0) {
                            // Every entry is applied, so the last cfg's ad_module_id wins. With no
                            // cfgs, INTERSTITIAL_ID keeps its current value instead of being
                            // reset.
                            for (int i1 = 0; i1 < cfgArry.length(); i1++) {
                                JSONObject cfgObj = cfgArry.getJSONObject(i1);
                                Logger.debug("GomoAb", "457 cfg = " + cfgObj.toString());
                                UnityPlayerActivity.INTERSTITIAL_ID =
                                        cfgObj.optInt("ad_module_id");
                            }
                        }
                        //乘倍中奖概率
                        infosJsonObj = group(datasObj, "infos_504");
                        filterId = infosJsonObj.optInt("filter_id", -1);
                        abTestId = infosJsonObj.optInt("abtest_id", -1);
                        filterIds[5] = filterId;
                        abTestIds[5] = abTestId;
                        cfgArry = infosJsonObj.optJSONArray("cfgs");
                        if (cfgArry.length() > 0) {
                            for (int i1 = 0; i1 < cfgArry.length(); i1++) {
                                JSONObject cfgObj = cfgArry.getJSONObject(i1);
                                Logger.debug("GomoAb", "504 cfg = " + cfgObj.toString());
                                int multiple = cfgObj.optInt("multiple");
                                int winGear = cfgObj.optInt("win_gear");
                                int rightEndpoint = cfgObj.optInt("win_right_endpoint");
                                // Each multiple gets one shared 7-slot array, created on first use
                                // and filled across entries. For example, multiple 2 with gear 3
                                // and right endpoint 40 sets multipleMap[2][3] to 40.
                                int[] list = UnityHelper.multipleMap.get(multiple);
                                if (list == null) {
                                    list = new int[7];
                                    UnityHelper.multipleMap.put(multiple, list);
                                }
                                //档位1占前两位，档位20放在最后一位
                                if (winGear == 1) {
                                    list[0] = cfgObj.optInt("win_left_endpoint");
                                    list[1] = rightEndpoint;
                                } else if (winGear == 20) {
                                    list[6] = rightEndpoint;
                                } else if (isValidIndex(winGear, list.length)) {
                                    list[winGear] = rightEndpoint;
                                }
                            }
                        }
                        // Reached only when every group parsed without a JSONException; the ids
                        // sent are the ones just written into the arrays.
                        com.tortetix.abtestcenter.AbTestCenter.uploadAbTestInfo(getApplicationContext(), 234, abTestInfoIds, abTestIds,
                                filterIds);
                    } catch (JSONException e) {
                        ratingPopupEnabled = false;
                    }
                }

                @Override public void onFailure(THttpRequest tHttpRequest, String response, int code) {
                    Logger.error("GOMO_HEXO", "response : " + response + " code :" + code);
                    com.tortetix.abtestcenter.AbTestCenter.uploadAbTestInfo(getApplicationContext(), 234, abTestInfoIds, abTestIds, filterIds);
                }

                @Override
                public void onException(THttpRequest tHttpRequest, int code) {
                    Logger.error("GOMO_HEXO", "code : " + code);
                    com.tortetix.abtestcenter.AbTestCenter.uploadAbTestInfo(getApplicationContext(), 234, abTestInfoIds, abTestIds, filterIds);
                }
            });
        } catch (com.tortetix.abtestcenter.exception.AbTestException e) {
            e.printStackTrace();
        }
    }

    /** A group that the answer leaves out, or one without cfgs, reads as a group with no cfg entries. */
    private static JSONObject group(JSONObject datasObj, String name) throws JSONException {
        JSONObject infosJsonObj = datasObj == null ? null : datasObj.optJSONObject(name);
        if (infosJsonObj == null) {
            infosJsonObj = new JSONObject();
        }
        if (infosJsonObj.optJSONArray("cfgs") == null) {
            infosJsonObj.put("cfgs", new JSONArray());
        }
        return infosJsonObj;
    }

    private static boolean isValidIndex(int index, int length) {
        return index >= 0 && index < length;
    }

    /**
     * Set in onCreate in every process and read by loadAbTestConfig and initChargeLocker, which
     * need it to be non-null.
     */
    AbsClientParams clientParams;

    private void initBackgroundTasks() {
        // The dynamic-load manager gets the same clientParams instance, so channel updates from
        // the listener are seen there too.
        DyManager.getInstance(this).setClientParams(clientParams);
        // subscribeOn(Schedulers.io()) runs this body off the main thread, as the advertising-id
        // lookup requires. With no observeOn, the observer's callbacks run on that io thread as
        // well.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override public void call(Subscriber<? super String> subscriber) {
                String s = getAdvertisingId(getApplicationContext());
                // The id is emitted before the NTP request starts, so the charge locker setup in
                // onNext does not wait for time sync.
                subscriber.onNext(s);
                //通过NTP校准当前时间
                SntpClient sntpClient = new SntpClient();
                boolean synced = sntpClient.requestTime("time.apple.com", 100000);
                if (synced) {
                    // NTP time plus the milliseconds elapsed on the monotonic clock since the reply
                    // (nanoTime / 1000000, the unit SntpClient uses for its ticks).
                    UnityHelper.setCurrentTimeMillis(sntpClient.getNtpTime()
                            + System.nanoTime() / 1000000
                            - sntpClient.getNtpTicks());
                    // Attendance is initialised only after a successful sync, so it never works
                    // from the unsynced device clock.
                    UnityHelper.InitAttendanced(HexaPuzzleApp.this);
                }
                // onCompleted is signalled whether or not the sync succeeded; when it failed,
                // getCurrentTimeMillis returns whatever UnityHelper held before.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override public void onCompleted() {
                // inForeground is written by the lifecycle callbacks and read here on the io
                // thread. The time is saved only while the app is in the foreground and the value
                // is positive.
                if (inForeground) {
                    long leftTime = UnityHelper.getCurrentTimeMillis();
                    if (leftTime > 0) {
                        PreferenceManager.getDefaultSharedPreferences(HexaPuzzleApp.getAppContext())
                                .edit()
                                .putLong("LEFT_TIME", leftTime)
                                .apply();
                    }
                    Logger.debug("devlog", "isRunningForeground = " + leftTime);
                }
            }

            // Errors from the background chain are dropped, so a failure yields no log and no
            // retry.
            @Override public void onError(Throwable e) {
            }

            @Override public void onNext(String s) {
                // The charge locker and ad SDK are set up only when ads are not turned off; the
                // advertising id passed on may be null.
                if (!AdManager.getInstance(HexaPuzzleApp.this.getApplicationContext()).isNoAd()) {
                    initChargeLocker(s);
                }
            }
        });
    }

    /**
     * Passes a trimmed buy channel (null kept as null) and the install time to both ad SDKs. The
     * user-from value goes through Integer.parseInt, which throws if it is not numeric.
     */
    private void initChargeLocker(String advertisingId) {
        String buyChannel = clientParams.getBuyChannel();
        if (buyChannel != null) {
            buyChannel = buyChannel.trim();
        }
        long installTime = clientParams.getInstalledTime();
        ChargeLockerAPI.initAPI(this.getApplicationContext(), advertisingId, installTime, 1, buyChannel, 200);
        com.jb.commerce.fwad.api.FwAdApi.init(HexaPuzzleApp.this, buyChannel,
                Integer.parseInt(clientParams.getUserFrom()), "" + 200);
    }

    /**
     * Every throwable is printed and swallowed, so the result is the id, or null when Play
     * services is missing or fails. It must not be called on the main thread, where the lookup
     * throws IllegalStateException.
     */
    private String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return adInfo != null ? adInfo.getId() : null;
    }

    /**
     * 初始化进程守护系统
     */
    private void initDaemon(Context base) {
        // The steps go prepare, then config, then start; start needs the config that names both
        // processes.
        DaemonManager.getInstance().prepare();
        DaemonManager.getInstance().setConfig(buildDaemonConfig());
        DaemonManager.getInstance().start(base);
    }

    /**
     *
     * 設置雙進程守護
     *
     */
    private DaemonConfig buildDaemonConfig() {
        // The first entry describes the main process (named after the package) and the second a
        // ":process2" process. Each pairs a service with a receiver by canonical class name.
        DaemonConfig.ProcessConfig process1Config = new DaemonConfig.ProcessConfig(
                getPackageName(), Service1.class.getCanonicalName(),
                Receiver1.class.getCanonicalName());
        DaemonConfig.ProcessConfig process2Config = new DaemonConfig.ProcessConfig(
                getPackageName() + ":process2", Service2.class.getCanonicalName(),
                Receiver2.class.getCanonicalName());
        return new DaemonConfig(process1Config, process2Config);
    }

    public static int getDaysSinceInstall(long installTime) {
        // Calendar days from the install day, counted from 1: the install day gives 1 and the next
        // day 2, also across a year end (28 Dec -> 2 Jan gives 6).
        long diff = startOfDay(System.currentTimeMillis()) - startOfDay(installTime);
        return (int) Math.round(diff / (24 * 60 * 60 * 1000.0)) + 1;
    }

    /**
     * Uses the default Calendar, so "day" means the device's current time zone.
     */
    static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Turns foreground and background switches into session-count and session-length events, and
     * shows an interstitial after a long absence.
     */
    class SessionTimeCallbacks extends GameActivityLifecycleCallbacks {
        private long foregroundStartTime;
        /**
         * Zero means no background period is pending, as on the first foreground switch or after
         * one has been handled.
         */
        private long backgroundStartTime;

        @Override protected void appRunningForeground() {
            inForeground = true;
            Analytics.upload(getApplicationContext(), "", "hp_session_num", "", "");

            foregroundStartTime = System.currentTimeMillis();
            Logger.debug("GOMO_HEXO", "appRunningForeground");
            if (backgroundStartTime != 0) {
                long leftTime = System.currentTimeMillis() - backgroundStartTime;
                Logger.debug("GOMO_HEXO", "leftTime = " + leftTime);
                backgroundStartTime = 0;
                // The interstitial is shown only after more than 10000 ms (10 s) away; shorter
                // switches just clear the pending timestamp.
                if (leftTime > 10000L) {
                    UnityHelper.ShowInterstitialAdLeftGame();
                }
            }
        }

        @Override protected void appRunningBackground() {
            inForeground = false;
            // Session length runs from the last foreground switch to now, and it is uploaded only
            // when positive. The background timestamp set here is what the next
            // appRunningForeground measures the absence against.
            long sessionTime = System.currentTimeMillis() - foregroundStartTime;
            backgroundStartTime = System.currentTimeMillis();
            if (sessionTime > 0) {
                Analytics.upload(getApplicationContext(), sessionTime + "", "hp_game_time",
                        "", "");
            }
        }
    }


}
