/*
 * Lazily creates one process-wide manager. When SdkGate allows it, the manager starts an
 * AvoidScheduler whose ticks send shield requests through AvoidHttpHandler, and it stores
 * successful replies through AvoidPrefs. A tick sends a request when the SIM, country or VPN state
 * changed, or when the last successful reply is more than 8 hours old. requestNoad gives an
 * on-demand answer and reuses the stored flag within that window. calculateCDays derives a day
 * count from the stored server times and uploads it as a statistic.
 */
package com.tortetix.ad.avoid.ref;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tortetix.ad.utils.AdLog;
import com.tortetix.ad.utils.AdTimer;
import com.tortetix.ad.utils.SdkGate;
import com.tortetix.ad.statistic.avoid.AvoidStatistic;
import com.jb.ga0.commerce.util.LogUtils;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;

import java.io.File;
import java.util.TimeZone;

/**
 * Manager class for AD-Client-Detector
 */
public class AvoidManager implements AvoidHttpHandler.ShieldCallback, AvoidScheduler.CheckListener {
    /**
     * Created and initialized under the class lock, so init runs once, before the instance is
     * handed out.
     */
    private static AvoidManager sInstance;
    private String testFilePath;



    public interface NoadListener {
        void onNoadFinish(boolean isNoad);
    }

    private Context appContext;

    private AvoidScheduler mScheduler;
    private AvoidPrefs prefs;
    /**
     * Local clock time of the last successful reply. It is loaded at init and advanced by
     * saveShieldResult, and the 8-hour gate in onTick compares against it.
     */
    private long lastRequestTime;

    private AvoidManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static AvoidManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AvoidManager.class) {
                if (sInstance == null) {
                    sInstance = new AvoidManager(context);
                    sInstance.init();
                }
            }
        }
        return sInstance;
    }

    public static void initSelfCalFlag(Context context) {
        AvoidPrefs.initSelfCalFlag(context);
    }

    private Context getContext() {
        return appContext;
    }

    private void init() {
        // When the gate is closed, prefs and mScheduler stay null and no ticks occur; requestNoad
        // creates its own AvoidPrefs for that case.
        if(SdkGate.isEnabled(getContext())) {
            lastRequestTime = AvoidPrefs.getRequestTime(getContext());
            prefs = new AvoidPrefs(getContext());
            mScheduler = new AvoidScheduler();
            mScheduler.start(getContext(), this);
        }
    }

    private void saveShieldResult(AvoidHttpHandler.ShieldResponse response) {
        AvoidPrefs.saveNoad(getContext(), response.isShielded());
        // The local clock marks the request time, while the server's currentTime is stored as the
        // time stamp; saveTimeState also keeps the first such stamp.
        lastRequestTime = System.currentTimeMillis();
        long serverCurTime = response.getCurrentTime();
        AvoidPrefs.TimeState state = new AvoidPrefs.TimeState(serverCurTime);
        AvoidPrefs.saveTimeState(getContext(), state, lastRequestTime);
    }

    @Override
    public void onTick() {
        AdLog.d("Detect:onTick");
        final AvoidPrefs.SimState simState = prefs.refreshSimState(getContext());
        // With lastRequestTime 0, the difference exceeds 28,800,000 ms, so a first tick requests;
        // abs() also triggers a request after the clock moves back more than 8 hours.
        if (simState.isChecked() || Math.abs(System.currentTimeMillis() - lastRequestTime)  > (8*60*60*1000)) {
            // The network call runs off the ticking thread, and its result returns to
            // onShieldResult.
            CustomThreadExecutorProxy.getInstance().runOnAsyncThread(new Runnable() {
                @Override
                public void run() {
                    new AvoidHttpHandler(getContext(), AvoidManager.this)
                            .requestShield(simState);
                }
            });
        }
    }

    @Override
    public void onShieldResult(AvoidHttpHandler.ShieldResponse response) {
        // Failures are dropped, so lastRequestTime does not advance and the next tick tries again.
        if (response != null && response.isSuccess()) {
            saveShieldResult(response);
        }
    }

    /**
     * Once any request time is stored, the saved flag overrides the caller's default; until then
     * the argument comes back unchanged. The value is read from prefs, not from the field.
     */
    public boolean resolveNoad(boolean isNoad) {
        long lastRequestTime = AvoidPrefs.getRequestTime(appContext);
        if(lastRequestTime > 0) {
            return AvoidPrefs.isNoad(getContext());
        } else {
            return isNoad;
        }
    }

    public void requestNoad(final boolean proAd, final NoadListener callBack) {
        final long requestTime = AvoidPrefs.getRequestTime(appContext);
        // Within 8 hours of the stored request time, callBack gets the cached flag at once, with
        // no network call; callBack must be non-null.
        if (Math.abs(System.currentTimeMillis() - requestTime) < 8 * 60 * 60 * 1000) {
            callBack.onNoadFinish(AvoidPrefs.isNoad(getContext()));
            return;
        }
        AvoidPrefs avoidPrefs = prefs;
        if (prefs == null) {
            avoidPrefs = new AvoidPrefs(getContext());
        }
        AvoidHttpHandler httpHandler = new AvoidHttpHandler(getContext(), new AvoidHttpHandler.ShieldCallback() {
            @Override
            public void onShieldResult(AvoidHttpHandler.ShieldResponse response) {
                if (response != null && response.isSuccess()) {
                    saveShieldResult(response);
                    callBack.onNoadFinish(response.isShielded());
                } else {
                    // On failure, proAd is the answer only if no request time was ever stored;
                    // otherwise the stored flag is used.
                    boolean isNoAd = proAd;
                    if(requestTime > 0) {
                        isNoAd = AvoidPrefs.isNoad(getContext());
                    }
                    callBack.onNoadFinish(isNoAd);
                }
            }
        });
        httpHandler.requestShield(avoidPrefs.refreshSimState(getContext()));
    }

    /**
     * Returns a 1-based day count between a start time and a current time. The start is the stored
     * first server stamp when selfCal is set, otherwise commerceTime converted from the default
     * zone to Asia/Shanghai. The current time is the stored stamp when selfCal is set or the stamp
     * is non-zero, otherwise the local clock. Example: start 0 and current 90,000,000 ms give
     * 90,000,000 / 86,400,000 = 1, plus 1 = 2 days; a negative difference is clamped to 1.
     */
    public int calculateCDays(long commerceTime) {
        int cDays;
        boolean isTest = LogUtils.isShowLog() && isTestFileExists();
        boolean unusable = false;
        // In a log-enabled build with the test file present, local now and commerceTime replace
        // the stored state with selfCal false, so the count runs from the converted commerceTime
        // to now.
        AvoidPrefs.TimeState timeState = isTest ? new AvoidPrefs.TimeState(System.currentTimeMillis(), commerceTime, false, unusable) : AvoidPrefs.loadTimeState(getContext());
        long inist = timeState.selfCal ? timeState.isTimeStamp : AdTimer.convertTime(commerceTime, TimeZone.getDefault(), TimeZone.getTimeZone("Asia/Shanghai"));
        long curt = (timeState.selfCal || 0 != timeState.timeStamp) ? timeState.timeStamp : System.currentTimeMillis();
        long diff = curt - inist;
        cDays = Math.max((int)(diff / (24*60*60*1000)) + 1, 1);
        String cdays = String.valueOf(cDays);
        String ct = String.valueOf(curt);
        boolean isFirst = !timeState.hasTimeStamp;
        long isFirstDay = isFirst ? 1 : 0;
        String it = String.valueOf(inist);
        // Reported flag: "1" when selfCal is not set; "2" when selfCal is set and no stamp was
        // ever stored (key absent, value 0); "0" otherwise.
        String selfCal = timeState.selfCal ? (0 == timeState.timeStamp && 1 == isFirstDay ? "2" : "0") : "1";
        AvoidStatistic.uploadCDays(appContext, cdays, ct, isFirstDay, it, selfCal);
        if(LogUtils.isShowLog()) {
            AdLog.d("AvoidManager:calculateCDays selfcal=" + timeState.selfCal + " isTest=" + isTest + " ct=" + timeState.timeStamp + " it=" + inist + " cdays=" + cDays);
        }
        return cDays;
    }

    /**
     * The path is built once and cached; any exception while resolving or checking it yields
     * false.
     */
    private boolean isTestFileExists() {
        try {
            if(TextUtils.isEmpty(testFilePath)) {
                testFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "devhelper" + File.separator + "gomoTestCdays.time";
            }
            return new File(testFilePath).exists();
        } catch (Throwable e) {
            AdLog.w("AvoidManager:isTest", e);
        }
        return false;
    }
}
