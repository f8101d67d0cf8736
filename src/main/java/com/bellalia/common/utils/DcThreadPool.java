/*
 * Runs base-library background work on one process-wide pool.
 */
package com.bellalia.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background executor of the base library. */
public class DcThreadPool {

    /**
     * At most four tasks run at once; extra tasks wait in the pool's unbounded queue. The pool is
     * never shut down.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    public static void excute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
