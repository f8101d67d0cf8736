package com.bellalia.common.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** A Volley queue of one screen: start() when the screen opens, cancelAll(tag) and stop() when it closes. */
public class FastVolley {

    private final RequestQueue queue;

    public FastVolley(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public void start() {
        queue.start();
    }

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }

    public void cancelAll(Object tag) {
        queue.cancelAll(tag);
    }

    public void stop() {
        queue.stop();
    }
}
