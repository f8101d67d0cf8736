package com.bellalia.common.utils.downloader;

import android.view.View;

public interface DownloadProgressListener {
    /** Bytes received so far and the total (-1 when the server did not say). */
    void onProgressUpdate(String url, View view, int current, int total);
}
