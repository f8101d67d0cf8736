/*
 * Sends GET requests asynchronously on one shared OkHttp client. get adds the params to the url as
 * query parameters, enqueues the call and reports to the handler through onBody or onError. An
 * unparsable url, a network failure, a non-success status or a missing body each go to onError.
 */
package com.bellalia.common.compat;

import android.content.Context;

import com.bellalia.common.AppConfig;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Small asynchronous GET client whose answers go to a GsonHttpResponseHandler. */
public class MyHttpClient {
    private static MyHttpClient instance;
    private final OkHttpClient client;

    private MyHttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(AppConfig.netTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(AppConfig.netTimeOut, TimeUnit.MILLISECONDS).build();
    }

    /**
     * Created lazily under the class lock, so concurrent first calls still end up sharing one
     * client.
     */
    public static synchronized MyHttpClient getInstance() {
        if (instance == null) {
            instance = new MyHttpClient();
        }
        return instance;
    }

    public void get(Context context, String url, MyRequestParams params, final GsonHttpResponseHandler handler) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            // This outcome is reported at once on the caller's thread, while the others arrive
            // later on OkHttp's callback threads.
            handler.onError();
            return;
        }
        HttpUrl.Builder b = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.params.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        client.newCall(new Request.Builder().url(b.build()).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response and releases its connection, even when
                // the handler throws.
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        handler.onError();
                    } else {
                        handler.onBody(r.body().string());
                    }
                }
            }
        });
    }
}
