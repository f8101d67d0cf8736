// Stand-in for the Qiniu Android SDK (see UploadManager): asked before the upload whether it is cancelled.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
