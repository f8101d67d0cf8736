package com.bellalia.common.lightbridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * A call from the page: "Bellalia_SimpleBridge:<method>:<callbackId>:<params>", params being a
 * URL-encoded JSON object (may be empty).
 */
public class LightAppNativeRequest {

    public static final String SCHEMA = "Bellalia_SimpleBridge:";

    private Context context;
    private String method;
    private String callbackId;
    private JSONObject params = new JSONObject();

    public void setContext(Context context) {
        this.context = context;
    }

    /** Reads the call out of the url; IllegalArgumentException when it is not a bridge call. */
    public void parse(String url) throws UnsupportedEncodingException {
        int at = url == null ? -1 : url.indexOf(SCHEMA);
        if (at < 0) throw new IllegalArgumentException("not a bridge call: " + url);
        String[] parts = url.substring(at + SCHEMA.length()).split(":", 3);
        method = parts[0];
        callbackId = parts.length > 1 ? parts[1] : null;
        String raw = parts.length > 2 ? URLDecoder.decode(parts[2], "UTF-8") : "";
        JSONObject json = raw.trim().isEmpty() ? null : JSON.parseObject(raw);
        params = json != null ? json : new JSONObject();
    }

    public String getMethod() {
        return method;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public JSONObject getParams() {
        return params;
    }

    /** A parameter as text, or null. */
    public String getString(String key) {
        return params.getString(key);
    }

    /** The activity of the page. */
    public Activity getActivity() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) break;
            c = base;
        }
        return c instanceof Activity ? (Activity) c : null;
    }
}
