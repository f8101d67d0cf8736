package com.bellalia.mobileclouddisk.clouddisk.download;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The one pool that runs the download tasks: at most {@link #MAX_RUNNING} at once, the rest wait in its queue
 * (their state stays "waiting" until run() starts them).
 */
public class DownloadThreadPool {
    private static final int MAX_RUNNING = 3;
    private static volatile DownloadThreadPool instance;
    private final XExecutor executor = new XExecutor(MAX_RUNNING, MAX_RUNNING, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public static DownloadThreadPool getInstance() {
        if (instance == null) {
            synchronized (DownloadThreadPool.class) {
                if (instance == null) {
                    instance = new DownloadThreadPool();
                }
            }
        }
        return instance;
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
