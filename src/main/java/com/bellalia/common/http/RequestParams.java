/*
 * Insertion-ordered parameters for HttpManager requests: a put with a null key or value is
 * ignored, and a repeated key takes the newest value.
 */
package com.bellalia.common.http;

import java.util.LinkedHashMap;
import java.util.Map;

/** Form params of a BaseAction request. */
public class RequestParams {
    final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public Map<String, String> getParams() {
        return params;
    }
}
