/*
 * A single shared instance owns a cached thread pool and one main-looper Handler. request submits
 * the listener's doInBackground to the pool, and every outcome, result or exception, is posted
 * back through that Handler, so all listener callbacks run on the main thread in the order they
 * were posted.
 */
package com.bellalia.common.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.http.HttpException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a listener's doInBackground(what) on a worker thread and hands the result back on the main
 * thread: onIntercept first, then onSuccess; a failure goes to onFailure.
 */
public class AsyncTaskManager {
    /** failResultCode of a request that threw HttpException. */
    public static final int HTTP_ERROR_CODE = -200;
    /** failResultCode of any other error. */
    public static final int REQUEST_ERROR_CODE = -999;

    private static AsyncTaskManager instance;
    /**
     * A cached pool gives each concurrent request a thread and reuses idle ones, so requests never
     * wait in a queue.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    private AsyncTaskManager() {
    }

    public static synchronized AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncTaskManager();
        }
        return instance;
    }

    public void request(int what, OnDataListener listener) {
        request(what, false, listener);
    }

    public void request(final int what, boolean showDialog, final OnDataListener listener) {
        // A null listener is dropped silently: no dialog and no task.
        if (listener == null) {
            return;
        }
        if (showDialog && listener instanceof BellaLiaBaseActivity) {
            ((BellaLiaBaseActivity) listener).showDilog();
        }
        executor.execute(() -> {
            try {
                final Object result = listener.doInBackground(what);
                main.post(() -> {
                    if (!listener.onIntercept(what, result)) {
                        listener.onSuccess(what, result);
                    }
                });
            } catch (HttpException e) {
                main.post(() -> listener.onFailure(what, HTTP_ERROR_CODE, e.getMessage()));
            } catch (Exception e) {
                main.post(() -> listener.onFailure(what, REQUEST_ERROR_CODE, e.getMessage()));
            }
        });
    }
}
