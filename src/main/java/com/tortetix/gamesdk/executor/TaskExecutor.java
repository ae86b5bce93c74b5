/*
 * Holds one process-wide thread pool as an enum singleton and runs each submitted Runnable on it.
 */
package com.tortetix.gamesdk.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public enum  TaskExecutor {
    INSTANCE;
    private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    /**
     * With an unbounded queue, the pool never grows past its 3 core threads, so at most 3 tasks
     * run at once and the rest wait in order.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(3,5,60, TimeUnit.SECONDS, queue);
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
