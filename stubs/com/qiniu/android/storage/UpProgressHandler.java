// Stand-in for the Qiniu Android SDK (see UploadManager): hears an upload's progress (0..1).
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
