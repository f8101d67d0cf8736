/*
 * Each request is built by request(), which adds the stored token as the access-token header when
 * there is one. It is then passed to send(), which enqueues it on one shared OkHttp client and
 * hands the outcome back through fail() or a MAIN.post. The error code reaching onFailure is -1
 * for an unparsable url or a network failure. It is the HTTP status for a non-2xx reply or a reply
 * that parses to null, and -2 when reading or parsing throws.
 */
package com.bellalia.common.media.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bellalia.common.media.config.AppConfig;
import com.bellalia.common.media.entity.Result;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The older HTTP helper of the enterprise modules. A relative url is joined to the current
 * environment. The reply is parsed with Gson into the given class (a Result); with isArray the
 * reply's "data" array is parsed instead, item by item. The listener is called on the main thread.
 */
public class HttpManager<T extends Result> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static, so every HttpManager instance shares one client and its connection pool; connect and
     * read time out after 30 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    /**
     * Handler on the main looper, used to deliver every listener call on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    public interface OnHttpListener<T extends Result> {
        void onSuccess(T data);

        void onSuccess(ArrayList<T> dataList);

        void onFailure(Exception e, String errorMsg, int errorCode);
    }

    public void get(Context context, String url, Class<?> clazz, Map<String, String> params,
                    OnHttpListener<T> listener, boolean isArray, int what, boolean isJson) {
        // AppConfig.getUrl returns http(s) urls unchanged and joins any other path to the
        // environment base. HttpUrl.parse gives null for text it cannot read as an http(s) url,
        // and that is reported with code -1 without sending anything.
        HttpUrl parsed = HttpUrl.parse(AppConfig.getUrl(url, AppConfig.TYPE_API));
        if (parsed == null) {
            fail(listener, new IOException("bad url " + url), -1);
            return;
        }
        HttpUrl.Builder b = parsed.newBuilder();
        if (params != null) {
            // Each pair is encoded into the query; for example a map {page=2} on base/list gives
            // base/list?page=2.
            for (Map.Entry<String, String> e : params.entrySet()) b.addQueryParameter(e.getKey(), e.getValue());
        }
        send(request(b.build().toString()).get().build(), clazz, listener, isArray);
    }

    /** Posts the params as a form, or as a JSON object when isJson. */
    public void post(Context context, String url, Class<?> clazz, Map<String, String> params,
                     OnHttpListener<T> listener, boolean isArray, int what, boolean isJson) {
        RequestBody body;
        if (isJson) {
            // Gson writes the map as one JSON object, for example {"a":"1"}; a null map becomes
            // the text null.
            body = RequestBody.create(JSON, GSON.toJson(params));
        } else {
            FormBody.Builder f = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Entries with a null value are left out of the form.
                    if (e.getValue() != null) f.add(e.getKey(), e.getValue());
                }
            }
            body = f.build();
        }
        send(request(AppConfig.getUrl(url, AppConfig.TYPE_API)).post(body).build(), clazz, listener, isArray);
    }

    /** Posts the JSON text as the body; the params go into the query. */
    public void post(Context context, String url, Class<?> clazz, Map<String, String> params,
                     OnHttpListener<T> listener, boolean isArray, int what, String json) {
        HttpUrl parsed = HttpUrl.parse(AppConfig.getUrl(url, AppConfig.TYPE_API));
        if (parsed == null) {
            fail(listener, new IOException("bad url " + url), -1);
            return;
        }
        HttpUrl.Builder b = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) b.addQueryParameter(e.getKey(), e.getValue());
        }
        RequestBody body = RequestBody.create(JSON, json == null ? "{}" : json);
        send(request(b.build().toString()).post(body).build(), clazz, listener, isArray);
    }

    /**
     * Shorthand for a form post that expects a single result.
     */
    public void post(Context context, String url, Class<?> clazz, Map<String, String> params, OnHttpListener<T> listener) {
        post(context, url, clazz, params, listener, false, 0, false);
    }

    public void get(Context context, String url, Class<?> clazz, Map<String, String> params, OnHttpListener<T> listener) {
        get(context, url, clazz, params, listener, false, 0, false);
    }

    private Request.Builder request(String url) {
        Request.Builder b = new Request.Builder().url(url);
        // The token is read from the user store on each request, so a login or logout takes effect
        // on the next call.
        String token = DcUserDB.getToken();
        if (!TextUtils.isEmpty(token)) b.header("access-token", token);
        return b;
    }

    private void send(Request request, final Class<?> clazz, final OnHttpListener<T> listener, final boolean isArray) {
        // enqueue runs these callbacks on OkHttp's own threads, which is why every outcome is
        // posted to MAIN rather than called directly.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(listener, e, -1);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) {
                try {
                    // string() consumes the body, so it is read only once here; the finally closes
                    // the response on every path, including the early returns.
                    String text = response.body() != null ? response.body().string() : "";
                    if (!response.isSuccessful()) {
                        fail(listener, new IOException("HTTP " + response.code()), response.code());
                        return;
                    }
                    if (isArray) {
                        JsonElement root = JsonParser.parseString(text);
                        // When the reply is an object, its "data" member is used; a bare array
                        // reply is used as it is. For example, {"resultCode":1,"data":[{..},{..}]}
                        // gives a list of two items, each parsed into clazz.
                        JsonElement data = root.isJsonObject() ? root.getAsJsonObject().get("data") : root;
                        final ArrayList<T> list = new ArrayList<>();
                        // A missing or non-array data member still counts as success and delivers
                        // an empty list.
                        if (data != null && data.isJsonArray()) {
                            for (JsonElement item : (JsonArray) data) list.add((T) GSON.fromJson(item, clazz));
                        }
                        MAIN.post(() -> {
                            if (listener != null) listener.onSuccess(list);
                        });
                    } else {
                        // Gson returns null for empty text, and that case is reported as a failure
                        // carrying the HTTP status.
                        final T result = (T) GSON.fromJson(text, clazz);
                        if (result == null) {
                            fail(listener, new IOException("empty reply"), response.code());
                            return;
                        }
                        MAIN.post(() -> {
                            if (listener != null) listener.onSuccess(result);
                        });
                    }
                } catch (Exception e) {
                    // Any read or parse error, such as malformed JSON or a type mismatch, reaches
                    // the listener with code -2.
                    fail(listener, e, -2);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * The null check runs on the main thread, so with no listener the outcome is simply dropped.
     */
    private void fail(final OnHttpListener<T> listener, final Exception e, final int code) {
        MAIN.post(() -> {
            if (listener != null) listener.onFailure(e, e.getMessage(), code);
        });
    }
}
