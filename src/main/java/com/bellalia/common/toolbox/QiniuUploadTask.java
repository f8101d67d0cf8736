/*
 * Uploads a local file to Qiniu in two steps on a background thread: fetchToken asks the app's
 * server for an upload token, and then the shared UploadManager puts the file. A run that is
 * cancelled while the token is being fetched never starts the put. The shared cancelled flag feeds
 * the SDK's cancellation signal and silences the completion and failure callbacks. Token failures
 * are posted to the main thread through MAIN. fetchToken and parseToken are static and
 * package-visible, so they can be called without a task.
 */
package com.bellalia.common.toolbox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.AppConfig;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Uploads one file to Qiniu: asks the app's server for an upload token at tokenUrl (with the
 * access token), then puts the file with the Qiniu SDK, keyed by its hash (the callers' second argument
 * names the bucket, "microschool", as UploadEngine7Niu's do). The listener hears progress,
 * then success (domain, key, etag) or failure, on the main thread.
 * The token reply is the usual envelope: {resultCode: 1, data: {upToken, domain}}.
 */
public class QiniuUploadTask {

    public interface UpListener {
        void onFileUploadSuccess(String domain, String key, String etag);

        void onFileUploadFailure(String msg);

        void onFileUploadProgress(double percent);
    }

    /**
     * Token failures are posted through this handler so listeners always receive them on the main
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * A single UploadManager shared by every task, created lazily by uploadManager() under the
     * class lock.
     */
    private static UploadManager sUploadManager;

    private final String filePath;
    private final UpListener listener;
    private final String tokenUrl;
    private final String accessToken;
    /**
     * Volatile because cancel() in QiniuUploadTaskV2 writes it from another thread while the
     * upload thread reads it.
     */
    protected volatile boolean cancelled;

    public QiniuUploadTask(String filePath, String bucket, UpListener listener, String tokenUrl, String accessToken, Context context) {
        this.filePath = filePath;
        this.listener = listener;
        this.tokenUrl = tokenUrl;
        this.accessToken = accessToken;
    }

    private static synchronized UploadManager uploadManager() {
        if (sUploadManager == null) sUploadManager = new UploadManager();
        return sUploadManager;
    }

    /** Starts the upload in the background. */
    public void execute() {
        new Thread(this::run, "qiniu-upload").start();
    }

    /**
     * Any exception from fetchToken, including a malformed URL rejected by HttpUrl.get, is
     * reported the same way as a null reply.
     */
    private void run() {
        String[] tokenAndDomain;
        try {
            tokenAndDomain = fetchToken(tokenUrl, accessToken);
        } catch (Exception e) {
            fail("获取上传凭证失败");
            return;
        }
        if (tokenAndDomain == null) {
            fail("获取上传凭证失败");
            return;
        }
        // A task cancelled during the token request stops here silently: it starts no put and
        // reports no failure.
        if (cancelled) return;
        final String domain = tokenAndDomain[1];
        // The cancellation signal polls cancelled, so the SDK can abort the put after
        // QiniuUploadTaskV2.cancel().
        UploadOptions options = new UploadOptions(null, null, false,
                (k, percent) -> {
                    if (listener != null) listener.onFileUploadProgress(percent);
                },
                (UpCancellationSignal) () -> cancelled);
        // No key is passed here; the success branch takes the stored key from the reply's "key"
        // field and falls back to the key the SDK hands back.
        uploadManager().put(filePath, null, tokenAndDomain[0], (k, info, response) -> {
            if (listener == null || cancelled) return;
            if (info != null && info.isOK()) {
                // The etag is the reply's "hash" field, or "" when there is no reply body. The
                // domain comes from the token reply and is null when the server sent only a bare
                // token string.
                String etag = response != null ? response.optString("hash", "") : "";
                String savedKey = response != null ? response.optString("key", k) : k;
                listener.onFileUploadSuccess(domain, savedKey, etag);
            } else {
                listener.onFileUploadFailure(info != null && info.error != null ? info.error : "上传失败");
            }
        }, options);
    }

    private void fail(final String msg) {
        MAIN.post(() -> {
            if (listener != null && !cancelled) listener.onFileUploadFailure(msg);
        });
    }

    /** {token, domain} from the server's reply, or null. */
    static String[] fetchToken(String tokenUrl, String accessToken) throws Exception {
        // A relative tokenUrl is joined onto AppConfig.getEnvi() with exactly one slash. For
        // example, a base ending in "/" and the path "/up" give base + "/up", because trailing
        // slashes are stripped first.
        String url = tokenUrl;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            String base = AppConfig.getEnvi();
            while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
            url = url.startsWith("/") ? base + url : base + "/" + url;
        }
        HttpUrl.Builder ub = HttpUrl.get(url).newBuilder();
        Request.Builder rb = new Request.Builder();
        // The access token goes both in the query string and in an "access-token" header. When it
        // is empty, neither is sent.
        if (!TextUtils.isEmpty(accessToken)) {
            ub.addQueryParameter("access_token", accessToken);
            rb.header("access-token", accessToken);
        }
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(AppConfig.netTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(AppConfig.netTimeOut, TimeUnit.MILLISECONDS).build();
        // Try-with-resources closes the response. A non-2xx status or a missing body yields null
        // rather than an exception.
        try (Response response = client.newCall(rb.url(ub.build()).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            return parseToken(response.body().string());
        }
    }

    static String[] parseToken(String body) {
        JSONObject json = JSON.parseObject(body);
        // Only resultCode 1 is accepted. Unparsable JSON makes JSON.parseObject throw, which
        // reaches run's catch.
        if (json == null || json.getIntValue("resultCode") != 1) return null;
        Object data = json.get("data");
        String token = null;
        String domain = null;
        if (data instanceof JSONObject) {
            JSONObject d = (JSONObject) data;
            // "upToken" wins whenever the key is present, even with a null value; otherwise
            // "token" is used.
            token = d.containsKey("upToken") ? d.getString("upToken") : d.getString("token");
            domain = d.getString("domain");
        } else if (data instanceof String) {
            token = (String) data;
        }
        // An empty or missing token means failure, so callers only ever see a non-empty token at
        // index 0.
        return TextUtils.isEmpty(token) ? null : new String[]{token, domain};
    }
}
