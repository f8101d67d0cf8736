package com.bellalia.common.lightbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The answer to a page call: set the data (a JSON text) and loadResult() hands
 * {success, resultCode, resultMsg, data} to the page's JSBridge.handleMessageFromDC(callbackId, answer).
 */
public class LightAppNativeResponse {

    private final WebView webView;
    private final String callbackId;
    private int success = 1;
    private int resultCode;
    private String resultMsg;
    private String data;
    private boolean loaded;

    public LightAppNativeResponse(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** Marks the answer as an error with the message. */
    public void fail(String msg) {
        success = 0;
        resultCode = 1;
        resultMsg = msg;
    }

    boolean isLoaded() {
        return loaded;
    }

    public String encode() {
        JSONObject o = new JSONObject(true);
        o.put("success", success);
        o.put("resultCode", resultCode);
        o.put("resultMsg", resultMsg);
        Object d = null;
        if (data != null) {
            try {
                d = JSON.parse(data);
            } catch (Exception e) {
                d = data;
            }
        }
        o.put("data", d);
        return o.toJSONString();
    }

    /** Sends the answer to the page (once). */
    public void loadResult() {
        if (loaded || webView == null) return;
        loaded = true;
        final String id = callbackId == null ? "null"
                : callbackId.matches("-?\\d+") ? callbackId : JSON.toJSONString(callbackId);
        final String js = "javascript:JSBridge.handleMessageFromDC(" + id + "," + encode() + ")";
        new Handler(Looper.getMainLooper()).post(() -> webView.loadUrl(js));
    }
}
