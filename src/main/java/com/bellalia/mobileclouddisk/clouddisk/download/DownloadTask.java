/*
 * Runs one file download on the shared download pool and reports each state change to the database
 * and, on the UI thread, to the listeners stored by tag. start queues the task, and run decides
 * the byte to resume from, checks free space and requests the rest of the file with a Range header
 * through the shared OkHttp client. It then writes the body into the file at that offset. pause
 * and remove only set the state; the read loop in download sees that state, or a newer run taking
 * over the worker field, and stops after the current chunk. Each outcome goes through one post
 * method that sets the state, saves the row and then posts the matching callback.
 */
package com.bellalia.mobileclouddisk.clouddisk.download;

import android.util.Log;

import com.bellalia.mobileclouddisk.clouddisk.db.DownloadDao;
import com.bellalia.mobileclouddisk.clouddisk.entity.CloudFileDownloadInfo;
import com.bellalia.mobileclouddisk.clouddisk.listener.DownloadListener;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.HttpUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载任务
 */

public class DownloadTask implements Runnable, Comparable {

    /**
     * The state in this object and the worker field are the control channels. Pause and remove set
     * the state, and the worker checks it before starting and after every chunk it reads.
     */
    private CloudFileDownloadInfo downloadInfo;
    /**
     * 当前任务的监听器
     */
    private HashMap<Object, DownloadListener> listeners;
    /**
     * Shared pool from DownloadThreadPool; remove on it drops only a queued run, not one that is
     * running.
     */
    private ThreadPoolExecutor executor;
    private DownloadDao downloadDao;
    /**
     * Thread of the run that owns the task; start() clears it so an older run stops at its next chunk.
     */
    private volatile Thread worker;

    public DownloadTask(CloudFileDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        executor = DownloadThreadPool.getInstance().getExecutor();
        downloadDao = DownloadDao.getInstance();
        listeners = new HashMap<>();
    }

    /**
     * 注册监听器
     */

    public DownloadTask register(DownloadListener listener) {
        // Keyed by the listener's tag, so a second listener with an equal tag replaces the first.
        listeners.put(listener.getTag(), listener);
        return this;
    }

    /**
     * 解除注册监听器
     */

    public DownloadTask unregister(DownloadListener listener) {
        listeners.remove(listener.getTag());
        return this;
    }

    public DownloadTask unregister(Object tag) {
        listeners.remove(tag);
        return this;
    }

    public DownloadTask unAllregister() {
        listeners.clear();
        return this;
    }

    /**
     * 获得标记
     */

    public Object getTag() {
        // Concatenates URL, file name and download time as strings, so a new download time gives a
        // new tag.
        return downloadInfo.getDownloadUrl() + downloadInfo.getFileName() + downloadInfo.getDownloadTime();
    }

    public void start() {
        // Marks the task waiting, stores it and posts onStart, then queues the run: marked after,
        // "waiting" could overwrite the end state of a run that already failed (e.g. no free space).
        // An older run stops at its next chunk, and a copy still queued is dropped.
        worker = null;
        executor.remove(this);
        postStart();
        executor.execute(this);
    }

    public void restart() {
        // With progress 0, run skips the resume checks and writes from byte 0.
        downloadInfo.setProgress(0);
        downloadInfo.setSpeed(0);
        this.start();
    }

    /**
     * Sets and saves the paused state. A queued run then returns at its first check; a running one
     * leaves the read loop after its current chunk and reports pause again.
     */
    public void pause() {
        downloadInfo.setState(CloudFileDownloadInfo.State.STATE_PAUSE);
        postPause();
    }

    /**
     * A queued copy is dropped; a running one stops after its current chunk and posts onRemove a
     * second time.
     */
    public void remove() {
        downloadInfo.setState(CloudFileDownloadInfo.State.STATE_DELETE);
        executor.remove(this);
        postDelete();
    }

    @Override
    public synchronized void run() {
        // Claims the task; when start clears this field, this run knows to stop.
        worker = Thread.currentThread();
        // A task paused or removed while queued ends here without any callback.
        if (downloadInfo.getState() == CloudFileDownloadInfo.State.STATE_PAUSE || downloadInfo.getState() == CloudFileDownloadInfo.State.STATE_DELETE) {
            return;
        }
        downloadInfo.setState(CloudFileDownloadInfo.State.STATE_DOWNLOADING);
        long start;
        // A resume is kept only when the partial file exists and is no longer than the file size.
        // Example: size 1000 and progress 400 with a 400-byte file resumes at 400; a missing file
        // restarts at 0; a 1200-byte file is deleted and restarts at 0.
        if (downloadInfo.getProgress() > 0) {
            File file = new File(downloadInfo.getFilePath());
            if (!file.exists()) {
                downloadInfo.setProgress(0);
                start = 0;
            } else {
                if (file.length() > downloadInfo.getFileSize()) {
                    if (file.delete()) {
                        downloadInfo.setProgress(0);
                        start = 0;
                    } else {
                        postIoError();
                        return;
                    }
                } else {
                    start = downloadInfo.getProgress();
                }
            }
        } else {
            start = downloadInfo.getProgress();
        }
        File file = new File(downloadInfo.getFilePath());
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }

        /**
         * 判断剩余的sdcard空间是否足够
         */

        long[] msgs = FileUtils.getStorageBlockInfo(file.getParentFile().getPath());

        // Ends with the no-free-space state when the first value from getStorageBlockInfo minus
        // the second is less than the bytes still to fetch from start.
        if (msgs[0] - msgs[1] < downloadInfo.getSize() - start) {
            postStorageSpace();
            return;
        } else {
            //继续下载
            Request request = new Request.Builder().url(downloadInfo.getDownloadUrl()).header("RANGE", "bytes=" + start + "-").build();
            Call call = HttpUtils.HTTP_CLIENT.newCall(request);
            Response execute;
            try {
                execute = call.execute();
            } catch (IOException e) {
                e.printStackTrace();
                postNetError();
                return;
            }
            int code = execute.code();
            // 404 and every code of 500 or more end the run with their own error states; other
            // codes go on to read the body.
            if (code == 404) {
                execute.close();
                postNotFoundFileError();
                return;
            } else if (code >= 500) {
                execute.close();
                postServerError();
                return;
            }
            // A 200 to a ranged request means the range was ignored, so the saved offset no longer
            // applies.
            if (start > 0 && code == 200) {
                // The whole body was sent, so it is written from byte 0.
                start = 0;
                downloadInfo.setProgress(0);
            }
            ResponseBody body = execute.body();
            if (body == null) {
                postNetError();
            } else {
                // The file and its folders are created here only if missing; any failure ends with
                // the IO error state.
                if (!file.exists()) {
                    if (!file.getParentFile().exists()) {
                        if (!file.getParentFile().mkdirs()) {
                            postIoError();
                            return;
                        }
                    }
                    try {
                        if (!file.createNewFile()) {
                            postIoError();
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        postIoError();
                        return;
                    }
                }
                RandomAccessFile randomAccessFile = null;
                try {
                    // "rw" opens without truncating, so bytes before start stay and writing
                    // continues from start.
                    randomAccessFile = new RandomAccessFile(file, "rw");
                    randomAccessFile.seek(start);
                } catch (Exception e) {
                    if (randomAccessFile != null) {
                        FileUtils.close(randomAccessFile);
                    }
                    body.close();
                    postIoError();
                    return;
                }
                try {
                    // download closes the file and both streams in its finally block, whether it
                    // ends normally or throws.
                    download(body.byteStream(), randomAccessFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    // SocketException is an IOException, so it is tested first; exceptions that
                    // are not IOExceptions post nothing before returning.
                    if (e instanceof SocketException) {
                        postNetError();
                    } else if (e instanceof IOException) {
                        postIoError();
                    }
                    return;
                }

                // A run replaced by a newer start ends silently and leaves reporting to the newer
                // run.
                if (worker != Thread.currentThread()) {
                    return;
                }
                if (downloadInfo.getState() == CloudFileDownloadInfo.State.STATE_PAUSE) {
                    postPause();
                } else if (downloadInfo.getState() == CloudFileDownloadInfo.State.STATE_DELETE) {
                    postDelete();
                } else if (downloadInfo.getState() == CloudFileDownloadInfo.State.STATE_DOWNLOADING) {
                    Log.i("TAG", file.length() + "");
                    // A finished stream counts as complete only when the file length equals the
                    // expected size; a short or long file is reported as an IO error.
                    if (file.length() == downloadInfo.getFileSize()) {
                        postComplete();
                    } else {
                        postIoError();
                    }
                } else {
                    // Any other state, set from outside during the run, ends as a task error.
                    postError();
                }
            }
        }
    }

    private void download(InputStream inputStream, RandomAccessFile randomAccessFile) throws Exception {
        downloadInfo.setState(CloudFileDownloadInfo.State.STATE_DOWNLOADING);
        byte[] bytes = new byte[4096];
        BufferedInputStream bf = new BufferedInputStream(inputStream);
        int length;
        try {

            while (true) {
                length = bf.read(bytes);
                if (length == -1) {
                    break;
                }
                // Checked after each read but before the write, so the chunk read when stopping is
                // dropped and not counted in progress.
                if (downloadInfo.getState() == CloudFileDownloadInfo.State.STATE_PAUSE || downloadInfo.getState() == CloudFileDownloadInfo.State.STATE_DELETE || worker != Thread.currentThread()) {
                    break;
                }
                randomAccessFile.write(bytes, 0, length);
                // Each written chunk is passed to changeProgress with the file size; its callback
                // saves the row and posts onProgress.
                downloadInfo.changeProgress(length, downloadInfo.getFileSize(), info -> {
                    postLoading();
                });
            }
        } finally {
            FileUtils.close(randomAccessFile);
            FileUtils.close(bf);
            FileUtils.close(inputStream);
        }


    }

    /**
     * Every post method sets the state and saves the row on the calling thread, then runs the
     * callbacks later on the UI thread, where the state may already have changed.
     */
    private void postStart() {
        downloadInfo.setState(CloudFileDownloadInfo.State.STATE_WAITING);
        update();
        Util.runUiThread(() -> {
            for (DownloadListener listener : listeners.values()) {
                listener.onStart(this);
            }
        });
    }

    private void postPause() {
        downloadInfo.setState(CloudFileDownloadInfo.State.STATE_PAUSE);
        update();
        Util.runUiThread(() -> {
            for (DownloadListener listener : listeners.values()) {
                listener.onPause(this);
            }
        });
    }

    private void postDelete() {
        downloadInfo.setState(CloudFileDownloadInfo.State.STATE_DELETE);
        update();
        Util.runUiThread(() -> {
            for (DownloadListener listener : listeners.values()) {
                listener.onRemove(this);
            }
        });
    }

    private void postLoading() {
        downloadInfo.setState(CloudFileDownloadInfo.State.STATE_DOWNLOADING);
        update();
        Util.runUiThread(() -> {
            for (DownloadListener listener : listeners.values()) {
                listener.onProgress(this);
            }
        });
    }

    private void postComplete() {
        downloadInfo.setCompleteTime(System.currentTimeMillis());
        downloadInfo.setState(CloudFileDownloadInfo.State.STATE_FINISH);
        update();
        Util.runUiThread(() -> {
            for (DownloadListener listener : listeners.values()) {
                listener.onFinish(this);
            }
        });
    }

    private void postError() {
        downloadInfo.setState(CloudFileDownloadInfo.State.STATE_TASK_ERROR);
        downloadInfo.setErrorTime(System.currentTimeMillis());
        update();
        Util.runUiThread(() -> {
            for (DownloadListener listener : listeners.values()) {
                listener.onError(this);
            }
        });
    }

    private void postNetError() {
        downloadInfo.setState(CloudFileDownloadInfo.State.STATE_NETWORK_ERROR);
        downloadInfo.setErrorTime(System.currentTimeMillis());
        update();
        Util.runUiThread(() -> {
            for (DownloadListener listener : listeners.values()) {
                listener.onError(this);
            }
        });
    }

    private void postStorageSpace() {
        downloadInfo.setState(CloudFileDownloadInfo.State.STATE_NO_FREE_SPACE);
        downloadInfo.setErrorTime(System.currentTimeMillis());
        update();
        Util.runUiThread(() -> {
            for (DownloadListener listener : listeners.values()) {
                listener.onError(this);
            }
        });
    }

    private void postNotFoundFileError() {
        downloadInfo.setState(CloudFileDownloadInfo.State.STATE_FAIL_NOT_FOUND);
        downloadInfo.setErrorTime(System.currentTimeMillis());
        update();
        Util.runUiThread(() -> {
            for (DownloadListener listener : listeners.values()) {
                listener.onError(this);
            }
        });
    }

    private void postServerError() {
        downloadInfo.setState(CloudFileDownloadInfo.State.STATE_SERVER_ERROR);
        downloadInfo.setErrorTime(System.currentTimeMillis());
        update();
        Util.runUiThread(() -> {
            for (DownloadListener listener : listeners.values()) {
                listener.onError(this);
            }
        });
    }

    /**
     * Used for every local file failure: deleting, creating, opening, seeking, writing, and a
     * length mismatch.
     */
    private void postIoError() {
        downloadInfo.setState(CloudFileDownloadInfo.State.STATE_SD_ERROR);
        downloadInfo.setErrorTime(System.currentTimeMillis());
        update();
        Util.runUiThread(() -> {
            for (DownloadListener listener : listeners.values()) {
                listener.onError(this);
            }
        });
    }

    private void update() {
        downloadDao.update(downloadInfo);
    }

    public CloudFileDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }


    /**
     * Every task compares equal, so ordering gives no task priority over another.
     */
    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
