/*
 * Downloads one URL into the file FileDownloader names for it, and reports through the shared
 * FileDownloadTaskInfo for that URL plus an EventBus DownloadChangeEvent. run reuses an existing
 * finished file. Otherwise, tryDownloadFile streams the response into a .temp file and renames it
 * into place only when the written size matches Content-Length. Before starting and between
 * chunks, the task checks that it is still the info's current task and not cancelled. If not, a
 * private exception unwinds to run, which posts the cancellation.
 */
package com.bellalia.microschool.utils;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.http.BaseAction;
import com.bellalia.common.utils.downloader.FailReason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class FileDownloadTask implements Runnable {

    private String url;
    private String suffix;  //下载完成后保存的文件后缀
    /**
     * Set by fireFailEvent, so run does not post a second, generic failure after tryDownloadFile
     * has already reported a specific one.
     */
    private boolean failFired;

    public FileDownloadTask(String url, String suffix) {
        this.url = url;
        this.suffix = suffix;
    }

    @Override
    public void run() {
        try {
            File file;
            // A task cancelled or replaced while queued stops here, before any network access.
            checkTaskNotActual();
            file = FileDownloader.getInstance().getDownloadFile(url,suffix);
            // An existing final file counts as done without downloading again.
            if (file.exists()) {
            } else {
                file = tryDownloadFile();
            }
            if (null != file && file.exists()) {
                // Checked again so a task cancelled during the download does not report
                // completion.
                checkTaskNotActual();
                fireCompleteEvent(file.getAbsolutePath());
            } else if (!failFired) {
                // Reached when tryDownloadFile returned null without reporting anything, for
                // example after a size mismatch or a failed rename.
                fireFailEvent(FailReason.FailType.UNKNOWN, new Exception(
                        "下载失败.文件不存在"));
            }
        } catch (TaskCancelledException e) {
            // fireCancelEvent records the cancellation only if this task is still the current one.
            fireCancelEvent();
            e.printStackTrace();
        }
    }

    private File tryDownloadFile() throws TaskCancelledException {
        boolean isSuccess = false;
        InputStream is = null;
        URL m;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        File tempFile = null;
        try {
            //这里加入.temp后缀是为了即使终止下载也不会出现文件不完整,在下次进入时仍然要下载的问题.
            tempFile = FileDownloader.getInstance().getTempFile(url,suffix);

            // Creates the archive directory if it is missing. If that fails, the task reports an
            // IO error and gives up.
            if (!tempFile.getParentFile().exists()
                    && !tempFile.getParentFile().mkdirs()) {
                fireFailEvent(FailReason.FailType.IO_ERROR,new IOException());
                return null;
            }

            m = new URL(url);
            String userAgent = BaseAction.getUserAgent(BellaLiaApplication.getUniqueInstance());
            conn = (HttpURLConnection) m.openConnection();

            //使用connection可以设置Header
            conn.setRequestProperty("user-agent" , userAgent);
            conn.setRequestProperty("Connection" , "Keep-Alive");
            conn.setRequestMethod("GET");
            // getResponseCode sends the request. Any status other than 200 is reported as an IO
            // failure.
            int responseCode = conn.getResponseCode();
            if(responseCode != 200){
                fireFailEvent(FailReason.FailType.IO_ERROR,new IOException());
                return null;
            }
            is = m.openStream();
            // This is -1 when the server sends no length. Progress then reports a total of -1, and
            // the size check below is skipped.
            int request_length = conn.getContentLength();
            fos = new FileOutputStream(tempFile);
            if (is != null) {
                byte[] buf = new byte[5120];
                int tmp_read_len;
                int read_len = 0;
                // Cancellation takes effect within one 5120-byte chunk. Progress is cumulative:
                // three full reads report downLength 15360.
                while ((tmp_read_len = is.read(buf, 0, buf.length)) > 0) {
                    checkTaskNotActual();
                    fos.write(buf, 0, tmp_read_len);
                    read_len = read_len + tmp_read_len;
                    fireProgressEvent(read_len, request_length);
                }
                isSuccess = true;
            }

            // Example: a Content-Length of 10000 with an 8000-byte temp file fails the check. The
            // temp file is left for the next attempt to overwrite, and run posts the generic
            // failure.
            if (request_length != -1
                    && tempFile.length() != request_length) {
                isSuccess = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            fireFailEvent(FailReason.FailType.IO_ERROR,e);

        } catch (TaskCancelledException e) {
            // Rethrown so the Throwable handler does not turn a cancellation into a failure; the
            // finally block still closes the streams and connection.
            throw e;
        } catch (Throwable e) {
            fireFailEvent(FailReason.FailType.UNKNOWN, e);
        }finally {
            try {
                if (is != null) {
                    is.close();
                }
                if(fos != null){
                    fos.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(!isSuccess){
            return null;
        }

        //临时文件替换成下载完成文件.
        File file = FileDownloader.getInstance().getDownloadFile(url,suffix);
        // If the rename fails, the temp file is deleted and null makes run report a failure.
        if(tempFile.renameTo(file)){
            return file;
        }else{
            tempFile.delete();
            return null;
        }
    }

    /**
     * A checked exception used only as a control signal, to unwind the download when this task is
     * no longer current.
     */
    @SuppressWarnings("serial")
    private class TaskCancelledException extends Exception {

        public TaskCancelledException() {
            super();
        }
    }

    /**
     * 这里无论是当前任务是被外部取消了还是被当前类取消了都可以通过状态canceled来表示。
     */
    private void checkTaskNotActual() throws TaskCancelledException {
        // Compares identity with info.mTask. A newer task started for the same URL makes this one
        // stop. After clearTaskInfo, getInfo returns a fresh info with no task, which also stops
        // it.
        FileDownloadTaskInfo info = FileDownloader.getInstance().getInfo(url,suffix);
        boolean canceled = info.canceled;
        if (this != info.mTask
                || canceled) {
            throw new TaskCancelledException();
        }
    }

    private boolean fireProgressEvent(int read_len,
                                      int request_length) {
        FileDownloadTaskInfo info = FileDownloader.getInstance().getInfo(url,suffix);
        // Overwritten on every chunk, so listeners see only the latest byte counts.
        info.downLength = read_len;
        info.totalLength = request_length;
        postChangeEvent();
        return true;
    }

    private void fireFailEvent(FailReason.FailType failType, Throwable failCause) {
        failFired = true;
        FileDownloadTaskInfo info = FileDownloader.getInstance().getInfo(url,suffix);
        // A replaced task must not mark the newer download as failed.
        if (this != info.mTask) return;
        info.failed = true;
        info.failMsg = failCause.getMessage();
        info.state = FileDownloadTaskInfo.STATE_NOT_DOWNLOAD;
        postChangeEvent();
    }

    private void fireCancelEvent() {
        FileDownloadTaskInfo info = FileDownloader.getInstance().getInfo(url,suffix);
        if (this != info.mTask) return;
        info.canceled = true;
        info.state = FileDownloadTaskInfo.STATE_NOT_DOWNLOAD;
        postChangeEvent();
    }

    private void fireCompleteEvent(String file) {
        FileDownloadTaskInfo info = FileDownloader.getInstance().getInfo(url,suffix);
        info.state = FileDownloadTaskInfo.STATE_DOWNLOAD_OK;
        postChangeEvent();
    }

    private void postChangeEvent(){
        // The event carries only the URL. Subscribers read the current state back through getInfo.
        EventBus.getDefault().post(new FileDownloader.DownloadChangeEvent(url));
    }
}
