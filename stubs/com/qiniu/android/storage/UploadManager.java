// Stand-in for the Qiniu Android SDK's UploadManager (com.qiniu:qiniu-android-sdk). The SDK on Maven Central
// uploads only to Qiniu's own hosts (it asks uc.qbox.me for them, over https, when no zone is set, and the app sets
// none), so this one sends the file to the app's server stand-in instead: POST <host>/qiniu/upload?key=<key> with
// "Authorization: UpToken <token>" and the file as the body (no key: the server keys the file by its hash, as Qiniu does), where <host> is the system property qiniu.up, else
// bellalia.envi.0 (the app's server). The server answers {hash, key} as Qiniu does. Like the SDK, put returns at
// once and progress and completion are reported on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class UploadManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Configuration config;

    public UploadManager() {
        this(new Configuration.Builder().build());
    }

    public UploadManager(Configuration config) {
        this.config = config;
    }

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        put(new File(filePath), key, token, handler, options);
    }

    public void put(File file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        new Thread(() -> {
            ResponseInfo info;
            JSONObject answer = null;
            try {
                if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                    info = new ResponseInfo(ResponseInfo.CANCELLED, "cancelled by user");
                } else {
                    String host = System.getProperty("qiniu.up", System.getProperty("bellalia.envi.0", ""));
                    URL url = new URL(host.replaceAll("/+$", "") + "/qiniu/upload" + (key == null ? "" : "?key=" + URLEncoder.encode(key, "UTF-8")));
                    HttpURLConnection c = (HttpURLConnection) url.openConnection();
                    c.setConnectTimeout(config.connectTimeout * 1000);
                    c.setReadTimeout(config.responseTimeout * 1000);
                    c.setDoOutput(true);
                    c.setRequestMethod("POST");
                    c.setRequestProperty("Authorization", "UpToken " + token);
                    c.setRequestProperty("Content-Type", options != null && options.mimeType != null ? options.mimeType : "application/octet-stream");
                    try (InputStream in = new FileInputStream(file); OutputStream out = c.getOutputStream()) {
                        byte[] buf = new byte[64 * 1024];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    }
                    int status = c.getResponseCode();
                    InputStream body = status < 400 ? c.getInputStream() : c.getErrorStream();
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    if (body != null) {
                        try (InputStream in = body) {
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) > 0; ) text.write(buf, 0, n);
                        }
                    }
                    answer = new JSONObject(text.size() == 0 ? "{}" : text.toString("UTF-8"));
                    info = new ResponseInfo(status, status == 200 ? null : answer.optString("error", "upload failed: " + status));
                    if (status != 200) answer = null;
                }
            } catch (Exception e) {
                info = new ResponseInfo(ResponseInfo.NETWORK_ERROR, String.valueOf(e));
            }
            ResponseInfo done = info;
            JSONObject response = answer;
            MAIN.post(() -> {
                if (done.isOK() && options != null && options.progressHandler != null) {
                    options.progressHandler.progress(key, 1.0);
                }
                handler.complete(key, done, response);
            });
        }, "qiniu-upload").start();
    }
}
