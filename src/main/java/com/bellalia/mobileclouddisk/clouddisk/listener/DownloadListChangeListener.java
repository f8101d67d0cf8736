/*
 * Callback base for changes to a download task list: subclasses must handle additions and
 * removals, while the error and completion hooks for adding or removing default to doing nothing.
 */
package com.bellalia.mobileclouddisk.clouddisk.listener;

import com.bellalia.mobileclouddisk.clouddisk.download.DownloadTask;

/**
 *
 * 任务列表变化监听
 *
 */
public abstract class DownloadListChangeListener {

    /**
     * 添加任务时回调
     * @param task
     */
    public abstract void onAddDownload(DownloadTask task);

    /**
     * 删除任务时回调
     * @param task
     */
    public abstract void onRemoveDownload(DownloadTask task);

    public void onAddError(DownloadTask task){}

    public void onRemoveError(DownloadTask task){}

    public void onAddComplete(DownloadTask task){}

    public void onRemoveComplete(DownloadTask task){}
}
