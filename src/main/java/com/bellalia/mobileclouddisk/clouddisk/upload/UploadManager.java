/*
 * Keeps one process-wide registry of upload tasks for a set of accounts, split into three lists:
 * uploading, failed and completed. Each list is loaded lazily from UploadDao the first time it is
 * read and wrapped in a synchronized list. init chooses the accounts and loads all three lists,
 * while recycle pauses the running uploads and drops the lists so that the next init reloads them.
 * Every task gets a listener from getUploadListener, and its callbacks move the task between
 * lists. Each move is reported through Util.runUiThread to the change listeners registered for
 * that task's account id, and a finished upload also refreshes disk space and posts an EventBus
 * event describing the new file.
 */
package com.bellalia.mobileclouddisk.clouddisk.upload;

import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.db.UploadDao;
import com.bellalia.mobileclouddisk.clouddisk.entity.CloudFileUploadInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.event.OperationFileEvent;
import com.bellalia.mobileclouddisk.clouddisk.listener.UploadListChangeListener;
import com.bellalia.mobileclouddisk.clouddisk.listener.UploadListener;
import com.bellalia.mobileclouddisk.clouddisk.manager.CloudDiskManager;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传管理类
 * 
 */
public class UploadManager {

    /**
     * Built during class initialization, while this field is still null, so the constructor's
     * check passes only for this one object and any later construction throws.
     */
    private static UploadManager instance = new UploadManager();

    private List<UploadTask> uploadTasks;// 上传中数据集合
    private List<UploadTask> errorTasks;// 错误数据集合
    private List<UploadTask> completeTasks;// 完成数据集合

    private UploadDao uploadDao;
    /**
     * Change listeners keyed by account id; a task's add and remove notifications reach only the
     * listeners stored under that task's own account id.
     */
    private HashMap<String, ArrayList<UploadListChangeListener>> listenersMap;
    /**
     * Accounts whose records the DAO queries load; as a set, duplicate ids passed to init collapse
     * to one.
     */
    private Set<String> accountIds = new HashSet<>();

    private UploadManager() {
        if (instance != null) {
            throw new IllegalStateException();
        }
        listenersMap = new HashMap<>();
        uploadDao = UploadDao.getInstance();
    }

    public static UploadManager getInstance() {
        return instance;
    }

    /**
     * Replaces the account set, then fills any list that is still null. A list that is already
     * loaded is returned unchanged, so calling init again without recycle first keeps the previous
     * accounts' tasks.
     */
    public void init(String...accountIds) {
        this.accountIds.clear();
        this.accountIds.addAll(Arrays.asList(accountIds));
        uploadTasks = getUploadTasks();
        errorTasks = getErrorTasks();
        completeTasks = getComleteTasks();
    }

    /**
     * Pauses every uploading task and nulls the three lists so the next getter or init reloads
     * them from the database; registered change listeners remain in listenersMap.
     */
    public void recycle() {
        accountIds.clear();
        if (uploadTasks != null) {
            for (UploadTask task : uploadTasks) {
                task.pause();
            }
        }
        uploadTasks = null;
        errorTasks = null;
        completeTasks = null;
    }

    /**
     * Order matters: the task gets its listener and enters the uploading list before start, so
     * when onStart fires, its contains check finds the task and does not add it a second time. The
     * record is persisted through UploadDao before the upload begins.
     */
    public void addUpload(CloudFileUploadInfo info) {
        UploadTask task = new UploadTask(info);
        task.register(getUploadListener(task));
        addUpload(task);
        UploadDao.getInstance().add(info);
        task.start();
    }

    /**
     * 获取上传中的数据集合
     */
    public List<UploadTask> getUploadTasks() {
        // The query runs only while the field is null, that is, after construction or after
        // recycle; restored tasks receive a listener but are not started here.
        if (uploadTasks == null) {
            // databse
            List<CloudFileUploadInfo> data = uploadDao.queryUnComplete(accountIds.toArray());
            List<UploadTask> tasks = new ArrayList<UploadTask>();
            for (CloudFileUploadInfo info : data) {
                // unfinished uploads restored from the database get state 3
                info.setState(3);
                UploadTask task = new UploadTask(info);
                task.register(getUploadListener(task));
                tasks.add(task);
            }

            uploadTasks = Collections.synchronizedList(tasks);
        }
        
        return uploadTasks;
    }

    /**
     * Returns a new list holding the tasks whose account id equals the argument, so adding to or
     * removing from the result leaves the managed list unchanged.
     */
    public List<UploadTask> getUploadTasks(String accountId) {
        List<UploadTask> tasks = getUploadTasks();
        List<UploadTask> result = new ArrayList<>();
        for (UploadTask task : tasks) {
            if (task.getuploadInfo().getAccountId().equals(accountId)) {
                result.add(task);
            }
        }
        
        return result;
    }

    public List<UploadTask> getErrorTasks() {
        // Same lazy load as the uploading list, but failed records keep the state stored with
        // them.
        if (errorTasks == null) {
            List<CloudFileUploadInfo> data = uploadDao.queryError(accountIds.toArray());
            List<UploadTask> tasks = new ArrayList<>();
            for (CloudFileUploadInfo info : data) {
                UploadTask task = new UploadTask(info);
                task.register(getUploadListener(task));
                tasks.add(task);
            }

            errorTasks = Collections.synchronizedList(tasks);
        }

        return errorTasks;
    }

    public List<UploadTask> getErrorTasks(String accountId) {
        List<UploadTask> tasks = getErrorTasks();
        List<UploadTask> result = new ArrayList<>();
        for (UploadTask task : tasks) {
            if (task.getuploadInfo().getAccountId().equals(accountId)) {
                result.add(task);
            }
        }

        return result;
    }

    public List<UploadTask> getComleteTasks() {
        // Completed records are loaded in the order the DAO returns them; addComplete later puts
        // new finishes in front of them.
        if (completeTasks == null) {
            List<CloudFileUploadInfo> data = uploadDao.queryComplete(accountIds.toArray());

            List<UploadTask> tasks = new ArrayList<UploadTask>();

            for (CloudFileUploadInfo info : data) {
                UploadTask task = new UploadTask(info);
                task.register(getUploadListener(task));
                tasks.add(task);
            }
            completeTasks = Collections.synchronizedList(tasks);
        }

        return completeTasks;
    }

    public List<UploadTask> getComleteTasks(String accountId) {
        List<UploadTask> tasks = getComleteTasks();
        List<UploadTask> result = new ArrayList<>();
        for (UploadTask task : tasks) {
            if (task.getuploadInfo().getAccountId().equals(accountId)) {
                result.add(task);
            }
        }

        return result;
    }

    /**
     * Listeners hear of the removal only when the task was actually in the list, so a call for a
     * task held elsewhere is silent; onRemove relies on this to clear all three lists.
     */
    public void removeUpload(final UploadTask uploadTask) {
        if (getUploadTasks().remove(uploadTask)) {
            Util.runUiThread(new Runnable() {
                public void run() {
                    ArrayList<UploadListChangeListener> listeners = listenersMap.get(uploadTask.getuploadInfo().getAccountId());
                    if (listeners != null) {
                        for (UploadListChangeListener l : listeners) {
                            l.onRemoveUpload(uploadTask);
                        }
                    }
                }
            });
        }
    }

    /**
     * Appends without a duplicate check; onStart checks contains before calling this, and
     * addUpload(info) passes a freshly created task.
     */
    public void addUpload(final UploadTask uploadTask) {
        getUploadTasks().add(uploadTask);
        Util.runUiThread(new Runnable() {
            public void run() {
                ArrayList<UploadListChangeListener> listeners = listenersMap.get(uploadTask.getuploadInfo().getAccountId());
                if (listeners != null) {
                    for (UploadListChangeListener l : listeners) {
                        l.onAddUpload(uploadTask);
                    }
                }
            }
        });
    }

    public void removeError(final UploadTask uploadTask) {
        if (getErrorTasks().remove(uploadTask)) {
            Util.runUiThread(new Runnable() {
                public void run() {
                    ArrayList<UploadListChangeListener> listeners = listenersMap.get(uploadTask.getuploadInfo().getAccountId());
                    if (listeners != null) {
                        for (UploadListChangeListener l : listeners) {
                            l.onRemoveError(uploadTask);
                        }
                    }
                }
            });
        }
    }

    /**
     * A task already in the list is ignored; otherwise it is inserted at index 0 so the newest
     * failure comes first. getErrorTasks makes errorTasks non-null before the field is used
     * directly.
     */
    public void addError(final UploadTask uploadTask) {
        if (!getErrorTasks().contains(uploadTask)) {
            errorTasks.add(0, uploadTask);

            Util.runUiThread(new Runnable() {

                @Override
                public void run() {
                    ArrayList<UploadListChangeListener> listeners = listenersMap.get(uploadTask.getuploadInfo().getAccountId());
                    if (listeners != null) {
                        for (UploadListChangeListener l : listeners) {
                            l.onAddError(uploadTask);
                        }
                    }

                }
            });
        }
    }

    public void removeComplete(final UploadTask uploadTask) {
        if (getComleteTasks().remove(uploadTask)) {
            Util.runUiThread(new Runnable() {
                public void run() {
                    ArrayList<UploadListChangeListener> listeners = listenersMap.get(uploadTask.getuploadInfo().getAccountId());
                    if (listeners != null) {
                        for (UploadListChangeListener l : listeners) {
                            l.onRemoveComplete(uploadTask);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same rule as addError: duplicates are ignored, and new completions go to the front of the
     * list.
     */
    public void addComplete(final UploadTask uploadTask) {
        if (!getComleteTasks().contains(uploadTask)) {
            completeTasks.add(0, uploadTask);
            Util.runUiThread(new Runnable() {
                public void run() {
                    ArrayList<UploadListChangeListener> listeners = listenersMap.get(uploadTask.getuploadInfo().getAccountId());
                    if (listeners != null) {
                        for (UploadListChangeListener l : listeners) {
                            l.onAddComplete(uploadTask);
                        }
                    }
                }
            });
        }
    }

    /**
     * Creates the account's list on first registration; a listener registered twice is stored
     * twice and notified twice.
     */
    public void register(String accountId, UploadListChangeListener listener) {
        ArrayList<UploadListChangeListener> listeners = listenersMap.get(accountId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listenersMap.put(accountId, listeners);
        }

        listeners.add(listener);
    }

    /**
     * Removes one occurrence of the listener; an account that has no list is ignored.
     */
    public void unregister(String accountId, UploadListChangeListener listener) {
        ArrayList<UploadListChangeListener> listeners = listenersMap.get(accountId);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public UploadListener getUploadListener(final UploadTask task) {
        // Each task gets its own listener, whose tag joins this class's name with the task's tag.
        // Its callbacks keep the three lists in step with the task's life cycle; onPause, onCheck
        // and onProgress do nothing here.
        return new UploadListener(UploadManager.class.toString() + task.getTag()) {

            @Override
            public void onPause(UploadTask uploadTask) {

            }

            @Override
            public void onFinish(final UploadTask uploadTask) {
                // Moves the task from uploading to completed, then refreshes the disk space for
                // the task's account.
                removeUpload(uploadTask);
                addComplete(uploadTask);

                final CloudFileUploadInfo info = uploadTask.getuploadInfo();
                CloudDiskManager.refreshDiskSpace(info.getAccountId());

                // Builds the cloud-disk record of the uploaded file from the upload info; the size
                // is set both raw and formatted, and the completion time becomes the record's
                // creation time.
                CloudDiskFileInfo cloudDiskFileInfo = new CloudDiskFileInfo();
                cloudDiskFileInfo.setId(info.getFileId());
                cloudDiskFileInfo.setName(info.getFileName());
                cloudDiskFileInfo.setSuffix(info.getSuffix());
                cloudDiskFileInfo.setAccountId(info.getAccountId());
                cloudDiskFileInfo.setParentId(info.getCloudDiskFolderId());
                cloudDiskFileInfo.setSize(info.getFileSize());
                cloudDiskFileInfo.setFileSize(FileUtils.formatFileSize(info.getFileSize()));
                cloudDiskFileInfo.setUrl(info.getUrl());
                cloudDiskFileInfo.setMd5(info.getMd5());
                cloudDiskFileInfo.setHash(info.getHash());
                cloudDiskFileInfo.setCreateTime(info.getCompleteTime());

                // operation type 2: file added
                OperationFileEvent event = new OperationFileEvent(2, cloudDiskFileInfo);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(UploadTask uploadTask) {
                // Moves the failed task to the front of the error list; the warning below is shown
                // only for the network-failure state.
                removeUpload(uploadTask);
                addError(uploadTask);

                // state 10003: network failure
                if (uploadTask.getuploadInfo().getState() == 10003) {
                    IconToast.showWarn(Util.getContext(), Util.getString(R.string.netwock_error_check_setting));
                }
            }

            @Override
            public void onCheck(UploadTask uploadTask) {
            }

            @Override
            public void onRemove(UploadTask uploadTask) {
                // A task may sit in any of the lists, so all three removals run, and each notifies
                // only if the task was present.
                removeUpload(uploadTask);
                removeError(uploadTask);
                removeComplete(uploadTask);
            }

            @Override
            public void onStart(final UploadTask uploadTask) {
                // A task that is already uploading, such as one started by addUpload(info), is
                // left alone. A task restarted from the error list is added back to uploading, and
                // its removal from the error list is then scheduled through Util.runUiThread with
                // 100 as the second argument.
                if (!getUploadTasks().contains(uploadTask)) {
                    addUpload(uploadTask);

                    Util.runUiThread(new Runnable() {

                        @Override
                        public void run() {
                            removeError(uploadTask);
                        }
                    }, 100);
                }
            }

            @Override
            public void onProgress(UploadTask dowmloadTask) {

            }

        };
    }

}
