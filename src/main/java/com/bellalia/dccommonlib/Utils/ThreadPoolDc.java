/*
 * Hands out one shared fixed pool of three background threads, created on the first call and
 * reused by every later caller.
 */
package com.bellalia.dccommonlib.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公共后台线程池
 */
public class ThreadPoolDc {
    private static ExecutorService threadPool;

    public static synchronized ExecutorService getThreadPool() {
        if (threadPool == null) {
            threadPool = Executors.newFixedThreadPool(3);
        }
        return threadPool;
    }
}
