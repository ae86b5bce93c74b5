/*
 * Runs one Runnable on a newly created thread, named by the constructor argument or by the default
 * name.
 */
package com.tortetix.ad.thread;

import android.text.TextUtils;

import com.jb.ga0.commerce.util.thread.CustomThreadExecutorProxy;

/**
 * 创建广告线程调用开始
 */
public class AdThread {

    private Runnable task = null;
    //true使用线程池  false创建线程
    private final boolean useExecutor = false;
    private String threadName = "AdSdkThread:";

    /**
     * The default name "AdSdkThread:" is kept.
     */
    public AdThread(Runnable task) {
        this.task = task;
    }

    public AdThread(String threadName, Runnable task) {
        this.threadName = threadName;
        this.task = task;
    }

    public void start() {
        if (useExecutor) {
            CustomThreadExecutorProxy.getInstance().execute(task, threadName, Thread.MAX_PRIORITY);
        } else {
            // Each start call creates a new thread, so calling start twice runs the task twice.
            Thread worker = new Thread(task);
            // A null or empty name leaves the thread's default name in place.
            if (!TextUtils.isEmpty(threadName)) {
                worker.setName(threadName);
            }
            // Launch the worker thread.
            worker.start();
        }
    }
}
