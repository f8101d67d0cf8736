package com.bellalia.common.toolbox;

import android.content.Context;

/** Upload task of the cloud disk: a QiniuUploadTask that can be cancelled while it runs. */
public class QiniuUploadTaskV2 extends QiniuUploadTask {

    public QiniuUploadTaskV2(String filePath, String key, UpListener listener, String tokenUrl, String accessToken, Context context) {
        super(filePath, key, listener, tokenUrl, accessToken, context);
    }

    /** Stops the upload; the listener hears nothing more. */
    public void cancel() {
        cancelled = true;
    }
}
