/*
 * Insertion-ordered query parameters for MyHttpClient.get: null keys are dropped, null values
 * become empty text, and a repeated key keeps its place but takes the newest value.
 */
package com.bellalia.common.compat;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** Query params of a MyHttpClient request. */
public class MyRequestParams {
    final Map<String, String> params = new LinkedHashMap<>();

    public MyRequestParams(Context context) {
    }

    public MyRequestParams set(String key, String value) {
        if (key != null) {
            params.put(key, value == null ? "" : value);
        }
        return this;
    }
}
