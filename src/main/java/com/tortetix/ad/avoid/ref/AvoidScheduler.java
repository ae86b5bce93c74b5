/*
 * Turns an hourly alarm and network-state changes into onTick calls on one CheckListener, which
 * decides whether a request is due. start schedules the alarm at once and subscribes to
 * NetStateMonitor on a background thread after a 6000 ms delay.
 */
package com.tortetix.ad.avoid.ref;

import android.content.Context;

import com.tortetix.ad.utils.AlarmHelper;
import com.tortetix.ad.utils.NetStateMonitor;
import com.jb.ga0.commerce.util.CustomAlarm;
import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;

public class AvoidScheduler implements NetStateMonitor.INetStatusListener, CustomAlarm.OnAlarmListener {
    interface CheckListener {
        void onTick();
    }

    private CheckListener listener;

    public AvoidScheduler() {}

    public void start(final Context context, CheckListener listener) {
        this.listener = listener;
        scheduleAlarm(context);
        CustomThreadExecutorProxy.getInstance().runOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                NetStateMonitor monitor = NetStateMonitor.getInstance(context);
                monitor.addListener(AvoidScheduler.this);
            }
        }, 6000);
    }

    /********************************监听器接口*******************************/

    @Override
    public void onWifiStateChange(boolean wifiOpened) {
        //nonop
    }

    @Override
    public void onNetStateChange(boolean available) {
        // Fires on both gaining and losing connectivity; a check with no network ends in
        // requestShield's no-network report.
        notifyCheck();
    }

    @Override
    public void onAlarm(int id) {
        // Only alarm id 1 triggers a check; other ids are ignored.
        if (getAlarmId() == id) {
            notifyCheck();
        }
    }

    /********************************设置检测闹钟*******************************/
    private void scheduleAlarm(Context context) {
        long f = 60 * 60 * 1000L;
        long reqTime = AvoidPrefs.getRequestTime(context);
        // The first alarm lands one hour after the stored request time, and never in the past.
        // Example: a request 20 minutes ago gives a 40-minute delay; with none stored (0) the
        // delay is negative, becomes 0, and the alarm then repeats hourly.
        long delay = f + (reqTime - System.currentTimeMillis());
        delay = Math.max(delay, 0L);
        AlarmHelper helper = AlarmHelper.getInstance(context);
        helper.alarmRepeat(getAlarmId(), delay, f, true, this);
    }

    private int getAlarmId() {
        return 1;
    }

    /********************************监听器接口实现*******************************/
    private void notifyCheck() {
        if (null != listener) {
            listener.onTick();
        }
    }
}
