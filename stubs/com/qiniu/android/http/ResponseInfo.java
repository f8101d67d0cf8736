// Stand-in for the Qiniu Android SDK (see com.qiniu.android.storage.UploadManager): the outcome of an upload.
package com.qiniu.android.http;

public final class ResponseInfo {
    public static final int CANCELLED = -2;
    public static final int NETWORK_ERROR = -1;

    /** The HTTP status, or CANCELLED / NETWORK_ERROR. */
    public final int statusCode;
    /** Why it failed, or null. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }
}
