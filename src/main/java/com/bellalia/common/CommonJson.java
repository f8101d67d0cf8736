package com.bellalia.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reading of a JSONObject: a missing key or a null object reads as "". getString declares
 * JSONException as JSONObject's does (its caller, the push handler, catches it).
 */
public class CommonJson {
    private final JSONObject json;

    public CommonJson(JSONObject json) {
        this.json = json;
    }

    public String getString(String key) throws JSONException {
        if (json == null || key == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }
}
