/*
 * Groundwork for blocking API clients. getCommonURL joins AppConfig.getEnvi() with an api path and
 * extra segments, and getRequestParams and getSignParams supply the parameters. httpManager sends
 * the request with OkHttp, and jsonToBean turns the body into a bean with fastjson. HttpManager's
 * get and postRestful put the params in the query and post sends them as a form. All three go
 * through execute, which sets the User-Agent and turns a failed status or an I/O error into
 * HttpException. Every call blocks its thread until the answer or the timeout.
 */
package com.bellalia.common.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.AppConfig;
import com.bellalia.common.Cts;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the synchronous API clients (run off the main thread): urls relative to AppConfig's
 * server, a blocking httpManager and JSON-to-bean parsing; also the app's User-Agent text.
 */
public class BaseAction {
    protected final Context context;
    protected final HttpManager httpManager = new HttpManager();

    public BaseAction(Context context) {
        this.context = context;
    }

    /** Params every request starts with. */
    public RequestParams getRequestParams() {
        return new RequestParams();
    }

    /** The params as sent. */
    protected RequestParams getSignParams(RequestParams params) {
        // A null params becomes an empty set, so callers may pass null.
        return params == null ? new RequestParams() : params;
    }

    /** The api path on AppConfig's server, with any further path segments. */
    protected String getCommonURL(String api, String... params) {
        StringBuilder url = new StringBuilder(AppConfig.getEnvi());
        // A slash is added only when api lacks one: "user/info" with segment "7" becomes the base
        // plus "/user/info/7".
        url.append(api.startsWith("/") ? "" : "/").append(api);
        if (params != null) {
            for (String p : params) {
                url.append('/').append(p);
            }
        }
        return url.toString();
    }

    protected <T> T jsonToBean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    /** "pkg/version;Android release;brand;model", with the app's version when known. */
    public static String getAgentInfo(String packageName, boolean withDevice) {
        String version = "";
        // Without an app context, or when the package lookup fails, the version stays empty,
        // giving text such as "pkg/".
        Context c = Cts.getContext();
        if (c != null) {
            try {
                PackageInfo info = c.getPackageManager().getPackageInfo(packageName, 0);
                version = info.versionName == null ? "" : info.versionName;
            } catch (Exception ignored) {
                version = "";
            }
        }
        String agent = packageName + "/" + version;
        if (withDevice) {
            agent += ";Android " + Build.VERSION.RELEASE + ";" + Build.BRAND + ";" + Build.MODEL;
        }
        return agent;
    }

    public static String getUserAgent(Context context) {
        return getAgentInfo(context.getPackageName(), true);
    }

    /** Blocking HTTP over OkHttp; answers the body text. */
    public static class HttpManager {
        /**
         * Shared by every HttpManager instance and created on first use under the class lock. Its
         * connect, read and write timeouts are AppConfig.netTimeOut in milliseconds.
         */
        private static OkHttpClient client;

        private static synchronized OkHttpClient client() {
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(AppConfig.netTimeOut, TimeUnit.MILLISECONDS)
                        .readTimeout(AppConfig.netTimeOut, TimeUnit.MILLISECONDS)
                        .writeTimeout(AppConfig.netTimeOut, TimeUnit.MILLISECONDS).build();
            }
            return client;
        }

        public String get(Context context, String url, RequestParams params) throws HttpException {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                // HttpUrl.parse answers null instead of throwing for text that is not an http or
                // https url, so the check is made here.
                throw new HttpException("bad url: " + url);
            }
            HttpUrl.Builder b = parsed.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.params.entrySet()) {
                    b.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            return execute(context, new Request.Builder().url(b.build()).get());
        }

        public String post(Context context, String url, RequestParams params) throws HttpException {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.params.entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            return execute(context, new Request.Builder().url(url).post(form.build()));
        }

        /** Posts a JSON body; params, when given, go in the query. */
        public String postRestful(Context context, String url, RequestParams params, String body) throws HttpException {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                throw new HttpException("bad url: " + url);
            }
            HttpUrl.Builder b = parsed.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.params.entrySet()) {
                    b.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            // A null body is sent as an empty body that still has the JSON media type.
            RequestBody rb = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body == null ? "" : body);
            return execute(context, new Request.Builder().url(b.build()).post(rb));
        }

        private String execute(Context context, Request.Builder request) throws HttpException {
            // Without a context no User-Agent header is set, leaving OkHttp's default.
            if (context != null) {
                request.header("User-Agent", getUserAgent(context));
            }
            // try-with-resources closes the response, and so its connection, on every path,
            // including the status error.
            try (Response response = client().newCall(request.build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new HttpException("HTTP " + response.code());
                }
                // A successful response with no body answers empty text rather than null.
                return response.body() == null ? "" : response.body().string();
            } catch (IOException e) {
                // I/O errors, including timeouts, are wrapped so that callers handle one checked
                // exception.
                throw new HttpException(e);
            }
        }
    }
}
