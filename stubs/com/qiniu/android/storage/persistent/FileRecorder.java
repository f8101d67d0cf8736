// Stand-in for the Qiniu Android SDK (see UploadManager): resume records in a folder, which is made here.
package com.qiniu.android.storage.persistent;

import com.qiniu.android.storage.Recorder;

import java.io.File;
import java.io.IOException;

public final class FileRecorder implements Recorder {
    public FileRecorder(String directory) throws IOException {
        File dir = new File(directory);
        if (!dir.mkdirs() && !dir.isDirectory()) throw new IOException("cannot make " + directory);
    }
}
