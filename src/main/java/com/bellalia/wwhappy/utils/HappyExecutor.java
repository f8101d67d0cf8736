/*
 * Provides one process-wide pair of a cached thread pool for background tasks and a main-Looper
 * Handler for UI work. runOnUIThread runs the task inline when already on the main thread and
 * posts it otherwise. The runTask overloads hand tasks to the pool; the Callable form wraps its
 * task in a FutureTask so the caller can wait for the Boolean result.
 */
package com.bellalia.wwhappy.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class HappyExecutor {

    private ExecutorService mExecutorService;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The holder class is initialised on the first getInstance call, which gives lazy creation
     * that the class-loading rules keep thread-safe.
     */
    private static class SingletonHolder {
        private static final HappyExecutor sHappyExecutor = new HappyExecutor();
    }

    private HappyExecutor() {
        if (mExecutorService == null) {
            //无大小限制，不够用可以创建新线程，空闲时也能自动销毁
            mExecutorService = Executors.newCachedThreadPool();
        }
    }

    public static HappyExecutor getInstance() {
        return SingletonHolder.sHappyExecutor;
    }


    public void runOnUIThread(Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable r can not be null .");
        }
        // On the main thread the runnable runs synchronously before this method returns; from any
        // other thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    public void runTask(Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable r can not be null .");
        }
        mExecutorService.execute(r);
    }

    public FutureTask<Boolean> runTask(Callable<Boolean> r) {
        if (r == null) {
            throw new NullPointerException("Callable r can not be null .");
        }
        // Stays null if wrapping or submitting throws, for example when the pool rejects the task,
        // so callers must null-check the result.
        FutureTask<Boolean> f = null;
        try {
            f = new FutureTask<>(r);
            mExecutorService.submit(f);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }
}
