/*
 * Stands in for the maker's HTTP library com.tortetix.net (not served by any registry): a small working replacement
 * over HttpURLConnection, with the members this tree calls.
 */
package com.tortetix.net;

import com.tortetix.net.task.RequestTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs queued requests off the calling thread; their callbacks come on the worker thread.
 */
public class RequestQueue {

    private static final RequestQueue sInstance = new RequestQueue();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);

    public static RequestQueue getInstance() {
        return sInstance;
    }

    public void add(RequestTask task) {
        mExecutor.execute(task);
    }
}
