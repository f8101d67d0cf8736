/*
 * A lazily created, process-wide executor with one thread, so submitted tasks run one at a time in
 * submission order. Its queue is unbounded.
 */
package com.bellalia.dcenterpriseorg.utils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MumThreadPool extends ThreadPoolExecutor {
    private static final String TAG = "_ThreadPoolmum_";
    private static volatile MumThreadPool pool = null;

    private MumThreadPool() {
        super(1, 1, 0l, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());
    }

    private static MumThreadPool getInstance() {
        if (pool == null) {
            // The volatile field lets the unlocked outer check see only a fully built pool.
            synchronized (TAG) {
                if (pool == null) {
                    pool = new MumThreadPool();
                }
            }
        }
        return pool;
    }

    public static void excute(Runnable runnable) {
        getInstance().execute(runnable);
    }
}
