/*
 * A second executor built like MumThreadPool but separate from it. Its tasks run one at a time
 * among themselves, yet alongside tasks in MumThreadPool.
 */
package com.bellalia.dcenterpriseorg.utils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MumThreadPool2 extends ThreadPoolExecutor {
    private static final String TAG = "_ThreadPoolmum_2";
    private static volatile MumThreadPool2 pool = null;

    private MumThreadPool2() {
        super(1, 1, 0l, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());
    }

    private static MumThreadPool2 getInstance() {
        if (pool == null) {
            // The lock is this class's own TAG string, separate from MumThreadPool's, so creating
            // one pool never waits on the other.
            synchronized (TAG) {
                if (pool == null) {
                    pool = new MumThreadPool2();
                }
            }
        }
        return pool;
    }

    public static void excute(Runnable runnable) {
        getInstance().execute(runnable);
    }

}
