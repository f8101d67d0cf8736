package com.bellalia.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bellalia.common.AppConfig;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Fluent HTTP helper over BaseResponse envelopes:
 * {@code createMap().get()|post().put(k, v)...[.setRequestJson(json)|.toRequestJson()].request(url, X.class, cb)}.
 * A relative url is joined to AppConfig.getEnvi(). Without get() or post() a request with a JSON
 * body is a POST and any other a GET. GET sends the params in the query, POST as a form (or the
 * JSON body with the params in the query). The user's token goes as header "access-token" and
 * param "access_token". The callback runs on the main thread with success = the reply parsed and
 * its resultCode is 1; on failure the response is still an instance of the class, holding the
 * server's resultMsg or the error text, so callers may read getResultMsg().
 */
public class QuiclyHttpUtils {

    public interface Callback<T> {
        void call(boolean success, T response, String msg);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OkHttpClient sClient;

    private final Map<String, Object> params = new LinkedHashMap<>();
    private String method;
    private String requestJson;

    private QuiclyHttpUtils() {
    }

    public static QuiclyHttpUtils createMap() {
        return new QuiclyHttpUtils();
    }

    public static QuiclyHttpUtils createMap(Map<String, ?> params) {
        return new QuiclyHttpUtils().putAll(params);
    }

    /** POSTs the JSON text as the body. */
    public static <T extends BaseResponse> void requestJson(String url, String json, Class<? extends T> clazz, Callback<T> callback) {
        createMap().post().setRequestJson(json).request(url, clazz, callback);
    }

    public QuiclyHttpUtils get() {
        method = "GET";
        return this;
    }

    public QuiclyHttpUtils post() {
        method = "POST";
        return this;
    }

    public QuiclyHttpUtils put(String key, Object value) {
        if (key != null) params.put(key, value);
        return this;
    }

    public QuiclyHttpUtils putAll(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> e : map.entrySet()) put(e.getKey(), e.getValue());
        }
        return this;
    }

    /** The JSON body: a text as it is, any other object as its Gson JSON. */
    public QuiclyHttpUtils setRequestJson(Object json) {
        this.requestJson = json == null || json instanceof String ? (String) json : GsonUtil.getGson().toJson(json);
        return this;
    }

    /** The params put so far become the JSON body. */
    public QuiclyHttpUtils toRequestJson() {
        this.requestJson = GsonUtil.getGson().toJson(params);
        params.clear();
        return this;
    }

    static String absoluteUrl(String url) {
        if (url == null) url = "";
        if (url.startsWith("http://") || url.startsWith("https://")) return url;
        String base = AppConfig.getEnvi();
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return url.startsWith("/") ? base + url : base + "/" + url;
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConfig.netTimeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(AppConfig.netTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(AppConfig.netTimeOut, TimeUnit.MILLISECONDS).build();
        }
        return sClient;
    }

    /** Sends the request without waiting for the answer. */
    public void request(String url) {
        request(url, BaseResponse.class, null);
    }

    public <T extends BaseResponse> void request(String url, final Class<? extends T> clazz, final Callback<T> callback) {
        HttpUrl httpUrl = HttpUrl.parse(absoluteUrl(url));
        if (httpUrl == null) {
            fail(clazz, callback, "bad url: " + url);
            return;
        }
        String token = DcUserDB.getToken();
        boolean post = "POST".equals(method) || (method == null && requestJson != null);
        HttpUrl.Builder ub = httpUrl.newBuilder();
        if (!TextUtils.isEmpty(token)) ub.addQueryParameter("access_token", token);
        Request.Builder rb = new Request.Builder();
        if (!TextUtils.isEmpty(token)) rb.header("access-token", token);
        if (!post) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() != null) ub.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
            rb.get();
        } else if (requestJson != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() != null) ub.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
            rb.post(RequestBody.create(JSON, requestJson));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() != null) form.add(e.getKey(), String.valueOf(e.getValue()));
            }
            rb.post(form.build());
        }
        client().newCall(rb.url(ub.build()).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(clazz, callback, "网络异常，请检查网络连接");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                try {
                    body = response.body() != null ? response.body().string() : null;
                } catch (IOException ignored) {
                    // read error: handled below as an empty reply
                } finally {
                    response.close();
                }
                if (!response.isSuccessful() || TextUtils.isEmpty(body)) {
                    fail(clazz, callback, "请求失败(" + response.code() + ")");
                    return;
                }
                final T result;
                try {
                    result = GsonUtil.getGson().fromJson(body, clazz);
                } catch (Exception e) {
                    fail(clazz, callback, "数据解析失败");
                    return;
                }
                if (result == null) {
                    fail(clazz, callback, "数据解析失败");
                    return;
                }
                final boolean ok = result.isSuccess();
                MAIN.post(() -> {
                    if (callback != null) callback.call(ok, result, result.getResultMsg());
                });
            }
        });
    }

    /** Calls back with an instance of the class that carries only the error text as resultMsg. */
    private static <T> void fail(Class<? extends T> clazz, final Callback<T> callback, final String msg) {
        T empty = null;
        try {
            JsonObject o = new JsonObject();
            o.addProperty("resultCode", -1);
            o.addProperty("resultMsg", msg);
            empty = GsonUtil.getGson().fromJson(o, clazz);
        } catch (Exception ignored) {
            // a class Gson cannot build: the callback gets null
        }
        final T response = empty;
        MAIN.post(() -> {
            if (callback != null) callback.call(false, response, msg);
        });
    }
}
