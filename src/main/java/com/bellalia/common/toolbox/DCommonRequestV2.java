/*
 * Volley reads getUrl, getHeaders, getBodyContentType and getBody when it sends the request, so
 * setParams and setJsonObject must be called before the request is queued. A JSON object decides
 * the body and its content type over the form, while a GET still carries the form in its query.
 */
package com.bellalia.common.toolbox;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bellalia.common.DCommonSdk;
import com.bellalia.common.async.NetCheckIntercept;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.json.EmptyResult;
import com.bellalia.dcuser.model.data.DcUserDB;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley request of the meeting and IM modules. Sends form params (setParams) or a JSON body
 * (setJsonObject, any object), with the user's token as "access-token". Unwraps the reply
 * envelope: resultCode 1 gives onSuccess(the "data" JSON text); another code first goes to the app's
 * global listener (or NetCheckIntercept) and, when that does not handle it, to onError(resultMsg,
 * code); a network or parse failure gives onError(text, -1). onDone always follows.
 */
public class DCommonRequestV2 extends Request<String> {

    private final SimpleResultListenerV2 listener;
    private Map<?, ?> params;
    private Object jsonObject;

    public DCommonRequestV2(int method, String url, final SimpleResultListenerV2 listener) {
        // The error lambda captures the constructor argument. It reports the HTTP status, or -1
        // when no response arrived, and calls onDone even when onError throws.
        super(method, url, error -> {
            if (listener == null) return;
            try {
                listener.onError(errorText(error), error != null && error.networkResponse != null ? error.networkResponse.statusCode : -1);
            } finally {
                listener.onDone();
            }
        });
        this.listener = listener;
    }

    private static String errorText(VolleyError error) {
        // No networkResponse means no reply arrived, which gives the check-network text; an HTTP
        // error shows its status, for example "请求失败(500)".
        if (error == null || error.networkResponse == null) return "网络异常，请检查网络连接";
        return "请求失败(" + error.networkResponse.statusCode + ")";
    }

    /** The form; values that are not text (Kotlin callers pass HashMap<String, Any>) are sent as their text. */
    public void setParams(Map params) {
        this.params = params;
    }

    public void setJsonObject(Object jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public Map getParams() {
        if (params == null) return null;
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<?, ?> e : params.entrySet()) {
            Object v = e.getValue();
            // A null value stays null; for example, {page: 2} becomes {"page": "2"}.
            form.put(String.valueOf(e.getKey()), v == null || v instanceof String ? (String) v : String.valueOf(v));
        }
        return form;
    }

    /** A GET carries its form in the query (Volley sends no body with a GET). */
    @Override
    public String getUrl() {
        String url = super.getUrl();
        Map<String, String> form = getMethod() == Method.GET ? getParams() : null;
        if (form == null || form.isEmpty()) return url;
        // Joins with & when the url already has a query: "/list?x=1" with {page: 2} gives
        // "/list?x=1&page=2".
        StringBuilder query = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (e.getValue() == null) continue;
            query.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue())).append('&');
        }
        // Drops the trailing &; when every value was null, this drops the added ? or & instead.
        return query.substring(0, query.length() - 1);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Copied into a new map because the superclass may return an empty map that cannot be
        // changed.
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        String token = DcUserDB.getToken();
        if (!TextUtils.isEmpty(token)) headers.put("access-token", token);
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return jsonObject != null ? "application/json; charset=utf-8" : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (jsonObject != null) {
            // A String is sent as it is; any other object is serialized by fastjson.
            String json = jsonObject instanceof String ? (String) jsonObject : JSON.toJSONString(jsonObject);
            return json.getBytes(StandardCharsets.UTF_8);
        }
        return super.getBody();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Always decoded as UTF-8, whatever charset the headers name; the reply envelope is
        // checked in deliverResponse.
        String body = new String(response.data, StandardCharsets.UTF_8);
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String body) {
        if (listener == null) return;
        try {
            JSONObject json;
            try {
                json = JSON.parseObject(body);
            } catch (Exception e) {
                json = null;
            }
            // Both an empty body and text that is not a JSON object end here, as the parse-failure
            // error with code -1.
            if (json == null) {
                listener.onError("数据解析失败", -1);
                return;
            }
            // getIntValue gives 0 when resultCode is missing, so such a reply takes the error
            // path.
            int code = json.getIntValue("resultCode");
            String msg = json.getString("resultMsg");
            if (code == 1) {
                String data = json.getString("data");
                listener.onSuccess(data == null ? "" : data);
                return;
            }
            EmptyResult result = new EmptyResult();
            result.resultCode = code;
            result.resultMsg = msg;
            // A registered global listener replaces NetCheckIntercept entirely; true from either
            // one means onError is not called.
            boolean handled = DCommonSdk.getCommonRequestListener() != null
                    ? DCommonSdk.getCommonRequestListener().onResult(result)
                    : NetCheckIntercept.onIntercept(code, msg);
            if (!handled) listener.onError(msg == null ? "" : msg, code);
        } finally {
            // onDone runs on every path, including the early returns above.
            listener.onDone();
        }
    }
}
