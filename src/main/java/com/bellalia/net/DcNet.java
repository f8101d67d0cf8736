/*
 * Each call turns a RequestBean into an OkHttp Request, runs it on one shared client and reads the
 * body into a ResponseBean, with data typed by the caller's TypeAdapter. The synchronous calls
 * block and answer every error as a failed envelope. The asynchronous calls go through send, which
 * reads and parses off the main thread and then posts either an answer or an error, followed by
 * finish. The two callback kinds differ only in how a non-1 resultCode is routed after the global
 * intercept has had its chance.
 */
package com.bellalia.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.AppConfig;
import com.bellalia.common.DCommonSdk;
import com.bellalia.common.async.NetCheckIntercept;
import com.bellalia.common.json.EmptyResult;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.net.response.SimpleResponseCallback;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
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
 * The app's HTTP client over OkHttp. Relative urls are joined to AppConfig.getEnvi(); the
 * logged-in user's token goes out as the "access-token" header unless the caller set one. The
 * answer is the ResponseBean envelope; callbacks run on the main thread.
 */
public class DcNet {
    /**
     * Every asynchronous result is posted here, so callbacks may touch views, even for a request
     * that fails before it is sent.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Each data type once, so fastjson sees one Type object per type. */
    private static final Map<Type, Type> PLAIN_TYPES = new ConcurrentHashMap<>();
    /**
     * Shared by all DcNet instances. It is built lazily under the class lock and rebuilt when
     * AppConfig.netTimeOut differs from clientTimeOut.
     */
    private static OkHttpClient client;
    private static int clientTimeOut;

    private final Context context;

    private DcNet(Context context) {
        // Only the application context is kept, so a DcNet made from an activity does not hold
        // that activity. A null context, such as from a detached fragment, is accepted and only
        // means no disk cache can be set up.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static DcNet with(Context context) {
        return new DcNet(context);
    }

    /** From a fragment: the client of its activity. */
    public static DcNet with(androidx.fragment.app.Fragment fragment) {
        return with(fragment.getActivity());
    }

    private OkHttpClient client() {
        return client(context);
    }

    /**
     * A rebuild starts from newBuilder, so an existing cache and settings carry over and only the
     * timeouts change. The 10 MiB cache under cacheDir/dcnet is added only during a build and only
     * if none exists yet. So if the first build had no context, the client stays without a cache
     * until the timeout changes again.
     */
    private static synchronized OkHttpClient client(Context context) {
        if (client == null || clientTimeOut != AppConfig.netTimeOut) {
            clientTimeOut = AppConfig.netTimeOut;
            OkHttpClient.Builder b = (client == null ? new OkHttpClient.Builder() : client.newBuilder())
                    .connectTimeout(clientTimeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(clientTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(clientTimeOut, TimeUnit.MILLISECONDS);
            if ((client == null || client.cache() == null) && context != null && context.getCacheDir() != null) {
                b.cache(new Cache(new File(context.getCacheDir(), "dcnet"), 10L * 1024 * 1024));
            }
            client = b.build();
        }
        return client;
    }

    /**
     * Trailing slashes of the base are stripped and exactly one slash joins it to the path. For
     * example, base "host/api//" with "login" or "/login" both give "host/api/login".
     */
    static String fullUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = AppConfig.getEnvi();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (url.startsWith("/") ? url : "/" + url);
    }

    /**
     * Caller headers are set first. The stored token is read on every request and added only when
     * it is non-empty and the caller used no header with the exact key "access-token". A url
     * OkHttp cannot parse throws before any network work.
     */
    private Request toRequest(RequestBean bean) {
        HttpUrl parsed = HttpUrl.parse(fullUrl(bean.url));
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + bean.url);
        }
        HttpUrl.Builder url = parsed.newBuilder();
        // GET and HEAD carry no body; a raw body (JSON) goes with the other methods, DELETE included;
        // without one, params are a form for POST/PUT and the query otherwise
        boolean canHaveBody = !"GET".equals(bean.method) && !"HEAD".equals(bean.method);
        RequestBody body = null;
        if (canHaveBody && bean.body != null) {
            body = RequestBody.create(MediaType.parse(bean.bodyContentType), bean.body);
        } else if (canHaveBody && !"DELETE".equals(bean.method)) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : bean.params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        }
        // When the params did not become the form (GET/HEAD, a raw body, or DELETE without one),
        // they go to the query instead, so they are never dropped.
        if (!(body instanceof FormBody)) {
            for (Map.Entry<String, String> e : bean.params.entrySet()) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request.Builder rb = new Request.Builder().url(url.build());
        for (Map.Entry<String, String> e : bean.headers.entrySet()) {
            rb.header(e.getKey(), e.getValue());
        }
        String token = DcUserDB.getToken();
        if (!bean.headers.containsKey("access-token") && !TextUtils.isEmpty(token)) {
            rb.header("access-token", token);
        }
        if (bean.cacheControl != null) {
            rb.cacheControl(bean.cacheControl);
        }
        // body is null only for GET/HEAD and for DELETE without a raw body; POST and PUT always
        // get at least an empty form.
        rb.method(bean.method, body);
        return rb.build();
    }

    /** Sends the request and returns the raw body; an error answers as a failed envelope. */
    public String doSynRequest(RequestBean.Builder builder) {
        // The body is read before the status check and discarded on a non-2xx answer; for example,
        // HTTP 500 returns an envelope with resultCode 500. Any exception, including a bad url,
        // gives resultCode -1.
        try (Response response = client().newCall(toRequest(builder.build())).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                return errorEnvelope(response.code(), response.message());
            }
            return body;
        } catch (Exception e) {
            return errorEnvelope(-1, String.valueOf(e.getMessage()));
        }
    }

    /**
     * parse's "empty answer" or malformed JSON ends in the catch as failed(-1, message). Data that
     * does not fit the type only leaves data null. This call blocks, so it cannot run on the main
     * thread.
     */
    public <T> ResponseBean<T> doSynRequest(RequestBean.Builder builder, RequestBean.TypeAdapter<T> adapter) {
        try (Response response = client().newCall(toRequest(builder.build())).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                return failed(response.code(), response.message());
            }
            return parse(body, adapter.getType());
        } catch (Exception e) {
            return failed(-1, String.valueOf(e.getMessage()));
        }
    }

    /**
     * resultCode 1 calls onSuccessful with data, which is null if the data did not fit the type.
     * Any other code goes to the intercept first and reaches onFailure only if nothing handled it.
     * HTTP and IO errors skip the intercept. onFinish always follows, and it is the only call when
     * the answer was intercepted.
     */
    public <T> void doAsynRequest(RequestBean.Builder builder, final NormalResponseCallback<T> callback) {
        send(builder, callback.getType(), new Delivery<T>() {
            @Override
            public void answer(String body, ResponseBean<T> bean) {
                if (bean.resultCode == 1) {
                    callback.onSuccessful(body, bean.data);
                } else if (!intercepted(bean)) {
                    callback.onFailure(bean.resultCode, nonNull(bean.resultMsg), body, bean);
                }
            }

            @Override
            public void error(int code, String msg, String body, ResponseBean<T> bean) {
                callback.onFailure(code, msg, body, bean);
            }

            @Override
            public void finish() {
                callback.onFinish();
            }
        });
    }

    /**
     * A handled non-1 code gets no onSuccessful, only onFinish. Otherwise the whole envelope goes
     * to onSuccessful and the caller reads resultCode.
     */
    public <T> void doAsynRequest(RequestBean.Builder builder, final SimpleResponseCallback<T> callback) {
        send(builder, callback.getType(), new Delivery<T>() {
            @Override
            public void answer(String body, ResponseBean<T> bean) {
                if (bean.resultCode == 1 || !intercepted(bean)) {
                    callback.onSuccessful(body, bean);
                }
            }

            @Override
            public void error(int code, String msg, String body, ResponseBean<T> bean) {
                callback.onFailure(code, msg, body, bean);
            }

            @Override
            public void finish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Exactly one of answer (a 2xx answer that parsed) or error (everything else) is called, then
     * finish, all on the main thread.
     */
    private interface Delivery<T> {
        void answer(String body, ResponseBean<T> bean);

        void error(int code, String msg, String body, ResponseBean<T> bean);

        void finish();
    }

    private <T> void send(RequestBean.Builder builder, final Type type, final Delivery<T> delivery) {
        Request request;
        try {
            request = toRequest(builder.build());
        } catch (Exception e) {
            final String msg = String.valueOf(e.getMessage());
            // Posted rather than called directly, so the callback never runs inside the caller's
            // own call.
            MAIN.post(() -> {
                try {
                    delivery.error(-1, msg, "", DcNet.<T>failed(-1, msg));
                } finally {
                    delivery.finish();
                }
            });
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String msg = String.valueOf(e.getMessage());
                MAIN.post(() -> {
                    try {
                        delivery.error(-1, msg, "", DcNet.<T>failed(-1, msg));
                    } finally {
                        delivery.finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = "";
                int code = response.code();
                String message = response.message();
                boolean ok = response.isSuccessful();
                ResponseBean<T> bean;
                try {
                    body = response.body() == null ? "" : response.body().string();
                    bean = ok ? DcNet.<T>parse(body, type) : DcNet.<T>failed(code, message);
                } catch (Exception e) {
                    ok = false;
                    code = -1;
                    message = String.valueOf(e.getMessage());
                    bean = failed(-1, message);
                } finally {
                    response.close();
                }
                final String fBody = body;
                final int fCode = code;
                final String fMessage = message;
                final boolean fOk = ok;
                final ResponseBean<T> fBean = bean;
                MAIN.post(() -> {
                    try {
                        if (fOk) {
                            delivery.answer(fBody, fBean);
                        } else {
                            delivery.error(fCode, nonNull(fMessage), fBody, fBean);
                        }
                    } finally {
                        delivery.finish();
                    }
                });
            }
        });
    }

    /** Hands a non-1 code to the app's global listener (or NetCheckIntercept); true = handled. */
    private static boolean intercepted(ResponseBean<?> bean) {
        // The envelope is copied into the EmptyResult type that the global listener takes. A
        // registered listener decides alone; NetCheckIntercept is asked only when no listener is
        // set.
        EmptyResult result = new EmptyResult();
        result.resultCode = bean.resultCode;
        result.resultMsg = bean.resultMsg;
        result.data = bean.data;
        if (DCommonSdk.getCommonRequestListener() != null) {
            return DCommonSdk.getCommonRequestListener().onResult(result);
        }
        return NetCheckIntercept.onIntercept(bean.resultCode, bean.resultMsg);
    }

    /**
     * A missing resultCode reads as 0 and so counts as a failure. errorMsg falls back to resultMsg
     * when its key is absent. A null parse result throws, and callers report it with code -1.
     */
    static <T> ResponseBean<T> parse(String body, Type type) {
        JSONObject json = JSON.parseObject(body);
        if (json == null) {
            throw new IllegalStateException("empty answer");
        }
        ResponseBean<T> bean = new ResponseBean<>();
        bean.resultCode = json.getIntValue("resultCode");
        bean.resultMsg = json.getString("resultMsg");
        bean.errorMsg = json.containsKey("errorMsg") ? json.getString("errorMsg") : bean.resultMsg;
        try {
            bean.data = data(json, type);
        } catch (RuntimeException e) {
            // data that does not fit the caller's type: the caller reads the raw body itself
            bean.data = null;
        }
        JSONObject page = json.getJSONObject("page");
        if (page != null) {
            bean.page = new ResponseBean.Page();
            bean.page.pageData = page.getString("pageData");
            bean.page.pageCount = page.getIntValue("pageCount");
        }
        return bean;
    }

    @SuppressWarnings("unchecked")
    private static <T> T data(JSONObject json, Type type) {
        // The checks run in order. No "data" key or a Void type gives null. String gives the JSON
        // text of data, whatever its shape. A type variable or Object gives fastjson's own value,
        // such as a JSONObject. Anything else is converted to the wildcard-free type.
        if (!json.containsKey("data") || type == Void.class) {
            return null;
        }
        if (type == String.class) {
            return (T) json.getString("data");
        }
        if (type instanceof TypeVariable || type == Object.class) {
            return (T) json.get("data");
        }
        Type plain = PLAIN_TYPES.get(type);
        if (plain == null) {
            plain = plain(type);
            PLAIN_TYPES.put(type, plain);
        }
        JSONObject paged = json.get("data") instanceof JSONObject ? json.getJSONObject("data") : null;
        // For example, asking List<Item> of data {"pageData":[...],"pageCount":3} returns the
        // rows. A raw List.class is not a ParameterizedType and skips this branch.
        if (paged != null && paged.containsKey("pageData") && plain instanceof ParameterizedType
                && java.util.Collection.class.isAssignableFrom((Class<?>) ((ParameterizedType) plain).getRawType())) {
            // a list asked of a page (data.pageData beside data.pageIndex, pageCount): its rows
            return paged.getObject("pageData", plain);
        }
        // A mismatch throws here, and parse then leaves data null.
        return json.getObject("data", plain);
    }

    /** The type with each wildcard argument replaced by its bound (Kotlin writes List<? extends X>). */
    private static Type plain(Type type) {
        // Recurses through nested arguments, so Map<String, List<? extends Item>> becomes
        // Map<String, List<Item>>. A "? super X" wildcard has Object as its upper bound and
        // becomes Object. When nothing changed, the given object itself is returned.
        if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            return upper.length == 0 ? Object.class : plain(upper[0]);
        }
        if (!(type instanceof ParameterizedType)) {
            return type;
        }
        final ParameterizedType p = (ParameterizedType) type;
        final Type[] args = p.getActualTypeArguments().clone();
        boolean changed = false;
        for (int i = 0; i < args.length; i++) {
            Type a = plain(args[i]);
            changed |= a != args[i];
            args[i] = a;
        }
        if (!changed) {
            return type;
        }
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return args.clone();
            }

            @Override
            public Type getRawType() {
                return p.getRawType();
            }

            @Override
            public Type getOwnerType() {
                return p.getOwnerType();
            }
        };
    }

    /**
     * Used for every locally made failure. resultMsg and errorMsg hold the same non-null text, and
     * data and page stay null.
     */
    private static <T> ResponseBean<T> failed(int code, String msg) {
        ResponseBean<T> bean = new ResponseBean<>();
        bean.resultCode = code;
        bean.resultMsg = nonNull(msg);
        bean.errorMsg = bean.resultMsg;
        return bean;
    }

    /**
     * Uses the keys parse reads, so the String returned by doSynRequest can be parsed like a
     * server answer.
     */
    private static String errorEnvelope(int code, String msg) {
        JSONObject json = new JSONObject();
        json.put("resultCode", code);
        json.put("resultMsg", msg);
        return json.toJSONString();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
