/*
 * A process-wide singleton that runs each submitted task on a cached pool, which reuses idle
 * threads and creates new ones as needed.
 */
package com.bellalia.common.media.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void execThread(Runnable runnable) {
        executor.execute(runnable);
    }
}
