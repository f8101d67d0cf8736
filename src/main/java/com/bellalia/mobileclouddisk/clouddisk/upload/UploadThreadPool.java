package com.bellalia.mobileclouddisk.clouddisk.upload;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The one pool that runs the upload tasks: at most {@link #MAX_RUNNING} at once, the rest wait in its queue
 * (their state stays "waiting" until run() starts them).
 */
public class UploadThreadPool {
    private static final int MAX_RUNNING = 3;
    private static volatile UploadThreadPool instance;
    private final XExecutor executor = new XExecutor(MAX_RUNNING, MAX_RUNNING, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public static UploadThreadPool getInstance() {
        if (instance == null) {
            synchronized (UploadThreadPool.class) {
                if (instance == null) {
                    instance = new UploadThreadPool();
                }
            }
        }
        return instance;
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
