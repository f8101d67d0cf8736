/*
 * Starts uploads to Qiniu storage from either a file path or a byte array. Both overloads build a
 * listener that turns the task's domain, path and etag into a file URL and passes the outcome to
 * the caller's observer. Progress goes to an optional callback. Each task takes its upload-token
 * URL from PollingURLs and the access token and context from the ImSdk singleton at call time. The
 * task is started before it is returned.
 */
package com.bellalia.microschool.utils;

import com.bellalia.common.toolbox.QiniuUploadTask;
import com.bellalia.common.utils.QiNiuUtils;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.net.PollingURLs;
import com.qiniu.android.storage.UploadManager;

public class WXTUploadUtils {

    public static final String TAG = WXTUploadUtils.class.getSimpleName();

    private static UploadManager upManager;

    /**
     * Lazily creates a single UploadManager, with the class lock ensuring that concurrent first
     * calls create only one instance.
     */
    private synchronized static UploadManager getUploadManager() {
        if (upManager == null) {
            upManager = new UploadManager();
        }
        return upManager;
    }

    public static QiniuUploadTask uploadFileCommon(String filePath,
                                                   final UploadObserver7NiuV2 observer, String key, final UploadProgress7Niu progressCallBack) {
        // Adapts the task's callbacks to the caller's observer and progress interfaces.
        QiniuUploadTask.UpListener l = new QiniuUploadTask.UpListener() {
            @Override
            public void onFileUploadSuccess(String domain, String path, String etag) {
                String url = QiNiuUtils.getFileUrl(domain, path, etag);
                // The observer is called without a null check, so it must be non-null or the
                // success and failure callbacks throw.
                observer.onUploadSuccess(path, url);
            }

            @Override
            public void onFileUploadFailure(String msg) {
                observer.onUploadFailure(msg);
            }

            @Override
            public void onFileUploadProgress(double percent) {
                // The progress callback is optional, and a null callback just drops the updates.
                if (progressCallBack != null)
                    progressCallBack.onProgress(percent);
            }
        };
        // The access token and context are read from ImSdk when the task is built, so ImSdk must
        // already be set up.
        QiniuUploadTask task = new QiniuUploadTask(filePath, key, l, PollingURLs.getUploadToken(),
                ImSdk.getInstance().accessToken, ImSdk.getInstance().context);
        // Execution starts here, and the running task is returned so the caller can keep a
        // reference to it.
        task.execute();
        return task;
    }

    public static QiniuByteUploadTask uploadFileCommon(byte[] data,
                                                   final UploadObserver7NiuV2 observer, String key, final UploadProgress7Niu progressCallBack) {
        // Same adapter as the file-path overload, bound to the byte-array task's listener type.
        QiniuByteUploadTask.UpListener l = new QiniuByteUploadTask.UpListener() {
            @Override
            public void onFileUploadSuccess(String domain, String path, String etag) {
                String url = QiNiuUtils.getFileUrl(domain, path, etag);
                observer.onUploadSuccess(path, url);
            }

            @Override
            public void onFileUploadFailure(String msg) {
                observer.onUploadFailure(msg);
            }

            @Override
            public void onFileUploadProgress(double percent) {
                if (progressCallBack != null)
                    progressCallBack.onProgress(percent);
            }
        };
        // Mirrors the file-path overload except that the in-memory bytes are uploaded instead of a
        // file read from disk.
        QiniuByteUploadTask task = new QiniuByteUploadTask(data, key, l, PollingURLs.getUploadToken(),
                ImSdk.getInstance().accessToken, ImSdk.getInstance().context);
        task.execute();
        return task;
    }

    /**
     * 声音/图片/文件上传观察者
     */
    public interface UploadObserver7NiuV2 {
        /**
         * fileKey is the stored path reported by the task, and fileUrl is that path combined with
         * the domain and etag by QiNiuUtils.
         */
        void onUploadSuccess(String fileKey, String fileUrl);

        void onUploadFailure(String resultMsg);
    }

    /**
     * 上传进度回调
     */
    public interface UploadProgress7Niu {
        /**
         * Receives the percent value unchanged from the upload task.
         */
        void onProgress(double percent);
    }
}
