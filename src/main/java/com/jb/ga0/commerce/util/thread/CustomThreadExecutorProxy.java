package com.jb.ga0.commerce.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared threads of the commerce SDKs: a pool for tasks, a background looper for delayed ones, and the main
 * thread.
 */
public class CustomThreadExecutorProxy {

    private static CustomThreadExecutorProxy sInstance;

    private final ExecutorService mPool = Executors.newCachedThreadPool();
    private final Handler mAsyncHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private CustomThreadExecutorProxy() {
        HandlerThread thread = new HandlerThread("commerce-async");
        thread.start();
        mAsyncHandler = new Handler(thread.getLooper());
    }

    public static synchronized CustomThreadExecutorProxy getInstance() {
        if (sInstance == null) {
            sInstance = new CustomThreadExecutorProxy();
        }
        return sInstance;
    }

    /**
     * Runs the task on a pool thread of this name and priority (android.os.Process priorities).
     */
    public void execute(final Runnable task, final String threadName, final int threadPriority) {
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName(threadName);
                android.os.Process.setThreadPriority(threadPriority);
                task.run();
            }
        });
    }

    public void runOnAsyncThread(Runnable task) {
        mPool.execute(task);
    }

    public void runOnAsyncThread(Runnable task, long delayMs) {
        mAsyncHandler.postDelayed(task, delayMs);
    }

    public void runOnMainThread(Runnable task) {
        mMainHandler.post(task);
    }
}
