/*
 * Provides one process-wide thread pool, as an enum singleton, that ImageLoader uses for disk
 * reads and downloads; callers just hand in Runnables.
 */
package com.mivovio.hexapuzzle;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public enum TaskExecutor {

    INSTANCE;

    private BlockingQueue<Runnable> workQueue;
    private ThreadPoolExecutor executor;

    TaskExecutor() {
        workQueue = new LinkedBlockingQueue<>();
        // With an unbounded queue, tasks wait in the queue once three threads are busy, so the
        // pool never grows past its three core threads.
        executor = new ThreadPoolExecutor(3, 5, 60, TimeUnit.SECONDS,
                workQueue);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
