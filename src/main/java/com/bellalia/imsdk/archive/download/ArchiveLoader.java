/*
 * Downloads files by url into the app's files folder and tracks each download in an
 * ArchiveTaskInfo kept per url, using the state numbers ArchiveTaskInfo lists. startDownload marks
 * the task waiting and runs the transfer on a pool of two threads, writing to a ".part" file that
 * is renamed into place when complete. cancelDownload resets the state, which the worker checks
 * before and during the copy. Every state change posts a DownloadChangeEvent with the url on the
 * default EventBus, and listeners read the new state back with getInfo.
 */
package com.bellalia.imsdk.archive.download;

import android.text.TextUtils;

import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.archive.entity.ArchiveItem;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads chat and disk files into the app's files folder ("archive/<url hash>/<name>"). Each
 * change of a download is posted as a DownloadChangeEvent with its url.
 */
public class ArchiveLoader {
    /**
     * One loader per process, created lazily under the class lock, so all screens share one task
     * map.
     */
    private static ArchiveLoader instance;
    /**
     * Keyed by url, so two items with the same url share one task.
     */
    private final Map<String, ArchiveTaskInfo> tasks = new HashMap<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final OkHttpClient client = new OkHttpClient();

    public static class DownloadChangeEvent {
        public String url;

        public DownloadChangeEvent(String url) {
            this.url = url;
        }
    }

    public static synchronized ArchiveLoader getInstance() {
        if (instance == null) {
            instance = new ArchiveLoader();
        }
        return instance;
    }

    public File getDownloadFile(ArchiveItem item) {
        // Each url gets its own folder named by the hex of its hash, so equal names from different
        // urls don't collide; a null url is hashed as the text "null".
        File dir = new File(ImSdk.getInstance().context.getFilesDir(), "archive/" + Integer.toHexString(String.valueOf(item.url).hashCode()));
        String name = item.getFileName();
        // An empty or null file name falls back to "file".
        return new File(dir, TextUtils.isEmpty(name) ? "file" : name);
    }

    /** The download's state; a file already on disk counts as done. */
    public synchronized ArchiveTaskInfo getInfo(ArchiveItem item) {
        ArchiveTaskInfo info = tasks.get(item.url);
        if (info == null) {
            info = new ArchiveTaskInfo();
            // A file already on disk from an earlier run starts as done, so it is not downloaded
            // again.
            if (getDownloadFile(item).exists()) {
                info.state = 3;
            }
            tasks.put(item.url, info);
        }
        return info;
    }

    public void startDownload(final ArchiveItem item) {
        final ArchiveTaskInfo info = getInfo(item);
        // A second start while waiting or downloading is ignored; done, failed or cancelled tasks
        // restart from zero.
        if (info.state == 1 || info.state == 2) {
            return;
        }
        info.state = 1;
        info.downLength = 0;
        changed(item);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                File target = getDownloadFile(item);
                // Writing to a side file means the target exists only once it is complete, which
                // getInfo and the open-with action rely on.
                File tmp = new File(target.getPath() + ".part");
                try (Response response = client.newCall(new Request.Builder().url(item.url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) throw new Exception("HTTP " + response.code());
                    target.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no length; the value is fixed up
                    // after the copy.
                    info.totalLength = (int) response.body().contentLength();
                    synchronized (ArchiveLoader.this) {
                        // Checked under the lock so a cancel that arrives before the first byte
                        // stops the task before anything is written.
                        if (info.state != 1) throw new Exception("cancelled");
                        info.state = 2;
                    }
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            // A cancel during the copy sets state 0, so the next chunk ends the
                            // loop by throwing.
                            if (info.state != 2) throw new Exception("cancelled");
                            out.write(buf, 0, n);
                            info.downLength += n;
                        }
                    }
                    // With an unknown length and 40960 bytes read, totalLength becomes 40960.
                    if (info.totalLength <= 0) info.totalLength = info.downLength;
                    if (!tmp.renameTo(target)) throw new Exception("rename");
                    info.state = 3;
                } catch (Exception e) {
                    tmp.delete();
                    // A cancelled task keeps state 0, and any other failure, such as an HTTP error
                    // or a failed rename, becomes 4; the partial file is removed either way.
                    if (info.state != 0) info.state = 4;
                }
                // Posted from the pool thread; EventBus delivers on this thread unless a
                // subscriber asks for another thread mode.
                changed(item);
            }
        });
    }

    public void cancelDownload(ArchiveItem item) {
        synchronized (this) {
            // Setting state 0 is the cancel signal the worker polls. A task not yet known is first
            // created by getInfo.
            getInfo(item).state = 0;
        }
        changed(item);
    }

    private void changed(ArchiveItem item) {
        EventBus.getDefault().post(new DownloadChangeEvent(item.url));
    }
}
