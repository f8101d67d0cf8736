package com.bellalia.common;

import org.json.JSONObject;

/** Null-safe reading of a JSONObject: a missing key or a null object reads as "". */
public class CommonJson {
    private final JSONObject json;

    public CommonJson(JSONObject json) {
        this.json = json;
    }

    public String getString(String key) {
        if (json == null || key == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }
}
