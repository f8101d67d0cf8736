/*
 * Callback base for changes to an upload task list: additions and removals must be implemented,
 * and the add and remove error and completion hooks default to empty bodies.
 */
package com.bellalia.mobileclouddisk.clouddisk.listener;

import com.bellalia.mobileclouddisk.clouddisk.upload.UploadTask;

public abstract class UploadListChangeListener {

    /**
     * 添加任务时回调
     * @param task
     */
    public abstract void onAddUpload(UploadTask task);

    /**
     * 删除任务时回调
     * @param task
     */
    public abstract void onRemoveUpload(UploadTask task);

    public void onAddError(UploadTask task){}

    public void onRemoveError(UploadTask task){}

    public void onAddComplete(UploadTask task){}

    public void onRemoveComplete(UploadTask task){}

}
