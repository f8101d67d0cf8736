/*
 * Builds one OkHttpClient when the class loads, so every user shares the same connection pool and
 * timeouts.
 */
package com.bellalia.mobileclouddisk.clouddisk.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP client the download tasks share.
 */
public class HttpUtils {
    /**
     * Connecting may take up to 30 seconds and each read up to 60.
     */
    public static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
}
