package com.bellalia.mobileclouddisk.clouddisk.listener;

import com.bellalia.mobileclouddisk.clouddisk.download.DownloadTask;

/**
 * Per-task callbacks for a download; every subclass must supply a tag when it is constructed.
 */
public abstract class DownloadListener {

    private final Object tag;

    /**
     * The tag is stored final and never changes; getTag returns exactly the object passed here,
     * which may be null.
     */
    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * 开始任务时回调
     * @param task
     */
    public abstract void onStart(DownloadTask task);

    /**
     * 暂停任务时回调
     * @param task
     */
    public abstract void onPause(DownloadTask task);

    /**
     * 任务进度刷新回调
     * @param task
     */
    public abstract void onProgress(DownloadTask task);

    /**
     * 任务完成时回调
     * @param task
     */
    public abstract void onFinish(DownloadTask task);

    /**
     * 任务移除时回调
     * @param task
     */
    public abstract void onRemove(DownloadTask task);

    /**
     * 任务出错时回调
     * @param task
     */
    public abstract void onError(DownloadTask task);
}
