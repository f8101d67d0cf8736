/*
 * Uploads a list of local files one after another on a background thread, reporting each step to a
 * listener with a 1-based position and the total count. For each file it computes an MD5 digest
 * and asks the server whether a file with that digest already exists. If it does, the existing
 * copy is recorded directly; otherwise the bytes go through UploadEngine7Niu.uploadFileCommon and
 * the result is then recorded with saveFile. After starting each file, the worker thread waits on
 * mLock until a network callback sets mWoken and notifies, so files are started strictly one at a
 * time. cancel sets a volatile flag checked by the loop, the digest loop and the lookup callbacks.
 */
package com.bellalia.mobileclouddisk.clouddisk.task;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.toolbox.QiniuUploadTaskV2;
import com.bellalia.common.utils.DcLog;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.imsdk.net.UploadEngine7Niu;
import com.bellalia.mobileclouddisk.clouddisk.entity.OrganizationCloudDiskInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadFileTask {

    /**
     * Written by cancel() on the caller's thread and read by the worker thread and the callbacks,
     * hence volatile.
     */
    private volatile boolean cancelled = false;
    private List<String> filePaths;

    /**
     * Some callbacks reach it through runUiThread, while the rest are invoked directly on the
     * thread of the network or upload callback; cancel() sets it to null.
     */
    private onUploadChangeListener listener;

    public UploadFileTask(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public void setOnUploadChangeListener(onUploadChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Monitor the worker waits on between files; each path that ends a file's step sets mWoken and
     * notifies under it.
     */
    private Object mLock = new Object();

    // Set under mLock when the current file's step is done; the worker clears it after waking.
    private boolean mWoken = false;

    /**
     * Returns immediately; all work happens on a newly started thread.
     */
    public void run() {
        new Thread(() -> {
            // The size is read once, so the list must not change size while the task runs.
            int count = filePaths.size();
            int i = 0;
            while (true) {

                // Cancellation is noticed only between files or inside the digest loop; a wait
                // already in progress ends only when a callback wakes it.
                if (cancelled) {
                    break;
                }

                if (i >= count) {
                    break;
                }

                File file = new File(filePaths.get(i));
                // i is incremented before the call, so listeners get a 1-based index. With 3
                // files, the first reports position=1, count=3, and i is also the next list position.
                if (!upFile(file, ++i, count)) {
                    // A file whose digest failed or was cancelled started no request, so the loop
                    // skips the wait and goes on to the next file or to the cancel check.
                    continue;
                }
                try {
                    // The while loop guards against spurious wakeups, and because mWoken is a
                    // flag, a wake that arrives before the worker starts waiting is not lost.
                    synchronized (mLock) {
                        while (!mWoken) {
                            mLock.wait();
                        }
                        // Reset so that the next file waits for its own wake.
                        mWoken = false;
                    }
                } catch (InterruptedException e) {
                    // An interrupt abandons the wait for this file, and the loop moves on to the
                    // next one.
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Returns true only when a server lookup was started, meaning some callback will later set
     * mWoken; false tells the caller not to wait.
     */
    private boolean upFile(final File file, int position, int count) {
        runUiThread(() -> {
            if (listener != null) {
                listener.onStart(file.getAbsolutePath(), position, count);
            }
        });

        // The digest is computed synchronously on the worker thread, so a large file holds the
        // loop here.
        String md5 = computeMd5(file, position, count);

        if (!TextUtils.isEmpty(md5)) {
            getMd5File(file, md5, position, count);
            return true;
        }
        // nothing was started, so no callback will wake the upload loop
        return false;
    }

    /**
     * Returns the digest as 32 lowercase hex characters, or null when the read fails or the task
     * is cancelled mid-read; only the failure case reports onError.
     */
    private String computeMd5(final File file, int position, int count) {
        runUiThread(() -> {
            if (listener != null) {
                listener.onCheck(position, count);
            }
        });
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len = 0;
        try {
            in = new FileInputStream(file);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Reads in 1024-byte chunks and checks cancellation after each read, so cancelling
            // stops the digest within one chunk.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                if (cancelled) {
                    return null;
                }
                messageDigest.update(buffer, 0, len);
            }
            // Signum 1 makes BigInteger treat the 16 digest bytes as unsigned; toString(16) drops
            // leading zeros, so the loop pads back to 32 digits, for example adding two '0's to a
            // 30-digit result.
            BigInteger bigInt = new BigInteger(1, messageDigest.digest());
            String md5 = bigInt.toString(16);
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < 32 - md5.length(); k++) {
                sb.append("0");
            }
            return sb.append(md5).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // A read or digest failure is reported on the main thread and null is returned, so
            // upFile skips waiting for this file.
            runUiThread(() -> {
                if (listener != null) {
                    listener.onError("文件读取错误", position, count);
                }
            });
        } finally {
            // The stream is closed on every exit, including the early return on cancellation.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Asks the server whether a file with this digest exists; a match is saved by reference, and a
     * miss, a result code other than 1 or a network failure falls back to a real upload.
     */
    private void getMd5File(final File file, final String md5, int position, int count) {
        String url = "/clouddisk-application/resource/queryFileByMd5/" + md5;
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("GET")
                .setUrl(url);

        DcNet.with(Util.getContext()).doAsynRequest(builder, new SimpleResponseCallback<List<CloudDiskFileInfo>>() {
            @Override
            public void onSuccessful(String message, ResponseBean<List<CloudDiskFileInfo>> data) {
                // After cancellation no further request is made, but the worker is still woken so
                // its loop can reach the cancel check and exit.
                if (cancelled) {
                    wakeWorker();
                    return;
                }
                if (data.resultCode == 1) {
                    // A non-empty list means the content already exists remotely; its hash and url
                    // are saved without uploading, and key is passed as null so saveFile sends url
                    // instead of key.
                    if (data.data.size() > 0) {//秒传
                        DcLog.i("TAG", "急速秒传");
                        CloudDiskFileInfo diskFileInfo = data.data.get(0);
                        saveFile(file, diskFileInfo.getHash(), null, diskFileInfo.getUrl(), md5, position, count);
                        // The worker is woken as soon as the save request is sent rather than when
                        // it finishes, so the next file can start while this save is still in
                        // flight.
                        synchronized (mLock) {
                            mWoken = true;
                            mLock.notify();
                        }
                    } else {
                        uploadFile(file, md5, position, count);
                    }
                } else {
                    uploadFile(file, md5, position, count);
                }

            }

            @Override
            public void onFailure(int errCode, String msg, String body, ResponseBean<List<CloudDiskFileInfo>> responseBean) {
                if (cancelled) {
                    wakeWorker();
                    return;
                }
                uploadFile(file, md5, position, count);
            }
        });
    }

    /**
     * Two chained requests: the first fetches organization info to find the user's own disk id,
     * and the second posts the file record under that account. Results are reported as onSucceed
     * or onError, and this method never touches mWoken.
     */
    private void saveFile(final File file, String hash, String key, String url, String md5, int position, int count) {
        RequestBean.Builder builder = new RequestBean.Builder()
                .setMethod("POST")
                .setUrl("/clouddisk-application/resource/queryOrganization");

        DcNet.with(Util.getContext()).doAsynRequest(
                builder
                , new SimpleResponseCallback<OrganizationCloudDiskInfo>() {
                    @Override
                    public void onSuccessful(String msg,
                                             ResponseBean<OrganizationCloudDiskInfo> data) {
                        // A missing own-disk entry ends the chain, with the server's resultMsg
                        // passed as the error.
                        if (data.resultCode != 1 || data.data == null || data.data.getMyCloudDisk() == null) {
                            if (listener != null) {
                                listener.onError(data.resultMsg, position, count);
                            }
                            return;
                        }
                        String realName = file.getName();
                        String accountId = data.data.getMyCloudDisk().getId();
                        // The extension comes from the file's URI and its MIME type is looked up
                        // in lowercase; an unknown type leaves mimeType out of the request.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri
                                .fromFile(file).toString());
                        String mimeType = MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(
                                        extension.toLowerCase());
                        String fileSourceType = "1";
                        //请求参数
                        Map<String, Object> params = new HashMap<>();
                        params.put("name", realName);
                        params.put("accountId", accountId);
                        // Only one of key and url is sent: the storage key after an upload, or the
                        // existing url for an instant upload.
                        if (!TextUtils.isEmpty(key)) {
                            params.put("key", key);
                        } else {
                            params.put("url", url);
                        }
                        params.put("hash", hash);
                        params.put("md5", md5);
                        params.put("sourceType", fileSourceType);
                        if (mimeType != null) {
                            params.put("mimeType", mimeType);
                        }
                        // Size is sent as a decimal string of the local file's length in bytes.
                        params.put("size", String.valueOf(file.length()));

                        RequestBean.Builder builder = RequestBean.builder()
                                .setMethod("POST")
                                .setUrl("/clouddisk-application/resource/saveFile")
                                .putParamJson(JSON.toJSONString(params));

                        DcNet.with(Util.getContext()).doAsynRequest(builder, new SimpleResponseCallback<CloudDiskFileInfo>() {

                            @Override
                            public void onSuccessful(String body,
                                                     ResponseBean<CloudDiskFileInfo> cloudDiskFileInfoResponseData) {
                                // With a null listener, as after cancel, the result is dropped
                                // silently.
                                if (listener != null) {
                                    if (cloudDiskFileInfoResponseData.resultCode == 1) {
                                        listener.onSucceed(cloudDiskFileInfoResponseData.data, file.getAbsolutePath(), position, count);
                                    } else {
                                        listener.onError(cloudDiskFileInfoResponseData.resultMsg, position, count);
                                    }

                                }
                            }

                            @Override
                            public void onFailure(int errCode, String msg, String body, ResponseBean<CloudDiskFileInfo> cloudDiskFileInfoResponseData) {
                                //网络异常
                                if (listener != null) {
                                    listener.onError("网络异常", position, count);
                                }

                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, String msg, String body, ResponseBean<OrganizationCloudDiskInfo> organizationCloudDiskInfoResponseData) {
                        if (listener != null) {
                            listener.onError("网络异常", position, count);
                        }
                    }
                });
    }

    /**
     * Handle of the upload in progress, kept so cancel() can stop it; it is replaced for each
     * uploaded file.
     */
    private QiniuUploadTaskV2 fileCommon;

    private void uploadFile(final File file, final String md5, final int position, final int count) {
        fileCommon = UploadEngine7Niu.uploadFileCommon(file.getAbsolutePath(), new UploadEngine7Niu.UploadObserver7NiuV3() {

            @Override
            public void onUploadSuccess(String hash, String key, String url) {
                // hash and key are passed on as the hash and the storage key; the saved url stays null.
                saveFile(file, hash, key, null, md5, position, count);
                // As in the instant path, the worker resumes once saveFile is sent, before the
                // save completes.
                synchronized (mLock) {
                    mWoken = true;
                    mLock.notify();
                }

            }


            @Override
            public void onUploadFailure(String s) {
                if (listener != null) {
                    listener.onError("上传失败", position, count);
                }
                // A failed upload still wakes the worker so the batch continues with the next
                // file.
                synchronized (mLock) {
                    mWoken = true;
                    mLock.notify();
                }
            }


        }, "vpan", progress -> {
            // Progress goes to the listener straight from the upload engine's callback, not
            // through runUiThread.
            if (listener != null) {
                listener.onProgress(progress, position, count);
            }
        });
    }

    /**
     * Posts to the main looper and returns without waiting, so these callbacks may arrive after
     * later steps have already started.
     */
    private void runUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Same wake sequence as the inline blocks, used by the lookup callbacks after cancellation.
     */
    private void wakeWorker() {
        synchronized (mLock) {
            mWoken = true;
            mLock.notify();
        }
    }

    /**
     * onCancel is delivered synchronously on the caller's thread before the flag is set and the
     * listener cleared; later callbacks see a null listener and report nothing.
     */
    public void cancel() {
        if (fileCommon != null) {
            fileCommon.cancel();
        }
        if (listener != null) {
            listener.onCancel();
        }
        cancelled = true;
        listener = null;
    }

    /**
     * In every callback, position is the 1-based file index and count is the total number of files.
     */
    public interface onUploadChangeListener {

        /**
         * Called at most once, from the first cancel(), on the thread that called it.
         */
        void onCancel();

        /**
         * Sent on the main thread just before the file's digest is computed.
         */
        void onCheck(int position, int count);

        void onError(String msg, int position, int count);

        /**
         * Sent from the saveFile response callback after the server accepts the record.
         */
        void onSucceed(CloudDiskFileInfo cloudDiskFileInfo, String filePath, int position, int count);

        void onProgress(double progress, int position, int count);

        /**
         * The first callback for each file, posted to the main thread ahead of onCheck.
         */
        void onStart(String filePath, int position, int count);
    }
}
