package com.bellalia.mobileclouddisk.clouddisk.listener;

import com.bellalia.mobileclouddisk.clouddisk.upload.UploadTask;

public abstract class UploadListener {

    private final Object tag;

    /**
     * The tag is stored final and never changes; getTag returns exactly the object passed here.
     */
    public UploadListener(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * 开始任务时回调
     *
     * @param task
     */
    public abstract void onStart(UploadTask task);

    /**
     * 暂停任务时回调
     * @param task
     */
    public abstract void onPause(UploadTask task);

    /**
     * 任务进度刷新回调
     * @param task
     */
    public abstract void onProgress(UploadTask task);

    /**
     * 任务完成时回调
     * @param task
     */
    public abstract void onFinish(UploadTask task);

    /**
     * 任务移除时回调
     * @param task
     */
    public abstract void onRemove(UploadTask task);

    /**
     * 任务出错时回调
     * @param task
     */
    public abstract void onError(UploadTask task);

    /**
     * Unlike DownloadListener, upload listeners have an extra abstract onCheck, which every
     * subclass must implement.
     */
    public abstract void onCheck(UploadTask task);
}
