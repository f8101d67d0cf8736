// Stand-in for the Qiniu Android SDK (see UploadManager): where resumable uploads keep their records. This stand-in
// sends each file in one request, so nothing is recorded.
package com.qiniu.android.storage;

public interface Recorder {
}
