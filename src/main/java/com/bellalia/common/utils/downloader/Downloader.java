/*
 * Downloads a URL with OkHttp on a pool of three threads and stores the body as a file in the
 * folder last passed to init. addDownload reads the folder and the file name on the caller's
 * thread and hands run to the pool. run streams the body into a temporary file, reports progress
 * at most every 200 ms, and then renames the file to the target. The start, progress, completion
 * and failure callbacks are all posted to the main thread.
 */
package com.bellalia.common.utils.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files into the folder given to init (one folder for the next downloads). The file keeps
 * the name new File(url).getName() gives (as the callers look it up) unless a name is given; it is written under a ".tmp" name first, so
 * a file of the final name is always complete. Listeners are called on the main thread.
 */
public class Downloader {

    private static final Downloader INSTANCE = new Downloader();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
    /**
     * Volatile so that a folder set by init on one thread is seen by addDownload on another. Each
     * download keeps the value read when it was added, so a later init does not move it.
     */
    private volatile String dir;

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public void init(String dir) {
        this.dir = dir;
    }

    public void addDownload(String url, DownloadListener listener) {
        addDownload(url, null, listener, null);
    }

    public void addDownload(String url, DownloadListener listener, DownloadProgressListener progress) {
        addDownload(url, null, listener, progress);
    }

    public void addDownload(final String url, String fileName, final DownloadListener listener, final DownloadProgressListener progress) {
        final String folder = dir;
        final String name = fileName != null ? fileName : new File(url).getName();
        executor.execute(() -> run(url, new File(folder, name), listener, progress));
    }

    private void run(final String url, final File target, final DownloadListener listener, final DownloadProgressListener progress) {
        MAIN.post(() -> {
            if (listener != null) listener.onStarted(url, null);
        });
        // The pool thread's id in the name keeps two downloads of the same target from writing one
        // file, for example "a.apk.12.tmp".
        File tmp = new File(target.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) throw new IOException("cannot make " + parent);
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                // contentLength is -1 when the server sends no length, and that -1 reaches the
                // progress listener as the total.
                final int total = (int) response.body().contentLength();
                int current = 0;
                long lastReport = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        // Progress is posted at most once per 200 ms so a fast download does not
                        // flood the main thread. Because lastReport starts at 0, the first chunk
                        // is always reported.
                        if (progress != null && now - lastReport >= 200) {
                            lastReport = now;
                            // The count is copied into a final local because the lambda runs later
                            // on the main thread while current keeps growing.
                            final int c = current;
                            MAIN.post(() -> progress.onProgressUpdate(url, null, c, total));
                        }
                    }
                }
                // This last update reports the final byte count, which the throttle may have
                // skipped.
                if (progress != null) {
                    final int c = current;
                    MAIN.post(() -> progress.onProgressUpdate(url, null, c, total));
                }
            }
            // An existing file of the target name is deleted first because File.renameTo is not
            // guaranteed to replace it.
            if (target.exists()) target.delete();
            if (!tmp.renameTo(target)) throw new IOException("cannot rename to " + target);
            MAIN.post(() -> {
                if (listener != null) listener.onComplete(url, target.getPath(), null);
            });
        } catch (final IOException e) {
            // On any IO failure, including a non-success HTTP code, the partial temporary file is
            // deleted and the listener gets an IO_ERROR reason.
            tmp.delete();
            MAIN.post(() -> {
                if (listener != null) listener.onFailed(url, new FailReason(FailReason.FailType.IO_ERROR, e), null);
            });
        } catch (final RuntimeException e) {
            // Runtime exceptions, such as Request.Builder rejecting an invalid URL, are reported
            // as UNKNOWN and do not escape the pool task.
            tmp.delete();
            MAIN.post(() -> {
                if (listener != null) listener.onFailed(url, new FailReason(FailReason.FailType.UNKNOWN, e), null);
            });
        }
    }
}
