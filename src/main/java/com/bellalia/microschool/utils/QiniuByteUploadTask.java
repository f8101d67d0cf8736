/*
 * Everything happens in execute. The bytes are first written to a new cache file on the calling
 * thread, and only then is a QiniuUploadTask started on that file's path with the same key, token
 * url and access token. An inner adapter forwards the task's three callbacks to the optional
 * listener. On the two terminal callbacks it deletes the temporary file first, so the file lasts
 * for the whole upload but not past its result.
 */
package com.bellalia.microschool.utils;

import android.content.Context;

import com.bellalia.common.toolbox.QiniuUploadTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Uploads in-memory bytes (a compressed picture) to Qiniu into a bucket: the bytes go to a file in
 * the cache and the app's QiniuUploadTask uploads that file; the file is removed when the upload
 * ends. The listener hears progress, then success or failure.
 */
public class QiniuByteUploadTask {

    /**
     * Adds nothing to the parent interface; it gives callers of this class a type of its own,
     * while any listener can still be passed straight through to the inner task.
     */
    public interface UpListener extends QiniuUploadTask.UpListener {
    }

    private final byte[] data;
    private final String key;
    private final UpListener listener;
    private final String tokenUrl;
    private final String accessToken;
    private final Context context;

    public QiniuByteUploadTask(byte[] data, String key, UpListener listener, String tokenUrl, String accessToken, Context context) {
        this.data = data;
        this.key = key;
        this.listener = listener;
        this.tokenUrl = tokenUrl;
        this.accessToken = accessToken;
        this.context = context;
    }

    public void execute() {
        // The nanoTime suffix gives each call its own file name, so two uploads running at once do
        // not overwrite each other's bytes.
        final File file = new File(context.getCacheDir(), "upload_" + System.nanoTime());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            // A failed write may leave a partial file, so it is removed and the upload never
            // starts; the listener gets a fixed failure message rather than the exception.
            file.delete();
            if (listener != null) {
                listener.onFileUploadFailure("上传失败");
            }
            return;
        }
        new QiniuUploadTask(file.getAbsolutePath(), key, new QiniuUploadTask.UpListener() {
            @Override
            public void onFileUploadSuccess(String domain, String path, String etag) {
                // The file is deleted before the listener hears the result, so the listener cannot
                // rely on the local file still existing.
                file.delete();
                if (listener != null) {
                    listener.onFileUploadSuccess(domain, path, etag);
                }
            }

            @Override
            public void onFileUploadFailure(String msg) {
                file.delete();
                if (listener != null) {
                    listener.onFileUploadFailure(msg);
                }
            }

            // Progress leaves the file in place, since the upload is still reading it.
            @Override
            public void onFileUploadProgress(double percent) {
                if (listener != null) {
                    listener.onFileUploadProgress(percent);
                }
            }
        }, tokenUrl, accessToken, context).execute();
    }
}
