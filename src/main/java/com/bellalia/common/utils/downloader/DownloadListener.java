package com.bellalia.common.utils.downloader;

import android.view.View;

/** Outcome of one download (the view is the one given with it, or null). */
public interface DownloadListener {
    void onStarted(String url, View view);

    void onComplete(String url, String filePath, View view);

    void onFailed(String url, FailReason failReason, View view);

    void onCancelled(String url, View view);
}
