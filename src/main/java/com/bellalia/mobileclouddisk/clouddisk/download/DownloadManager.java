/*
 * Keeps one process-wide registry of download tasks in three lists: unfinished, failed and
 * finished. Each list is loaded from the DownloadDao on first use, filtered by the account ids
 * given to init, and wrapped as a synchronized list. addDownload turns a cloud file into a started
 * DownloadTask, reusing or reviving a stored record that matches the file's name and URL. Every
 * task gets a listener from getDownloadListener that moves it between the lists as it starts,
 * finishes, fails or is removed. Each list change is reported on the UI thread to the
 * DownloadListChangeListeners registered under the task's account id, and recycle pauses
 * unfinished tasks and drops all three lists.
 */
package com.bellalia.mobileclouddisk.clouddisk.download;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.db.DownloadDao;
import com.bellalia.mobileclouddisk.clouddisk.entity.CloudFileDownloadInfo;
import com.bellalia.mobileclouddisk.clouddisk.listener.DownloadListChangeListener;
import com.bellalia.mobileclouddisk.clouddisk.listener.DownloadListener;
import com.bellalia.mobileclouddisk.clouddisk.manager.CloudDiskManager;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 下载管理器，用于管理下载，控制下载任务
 */

public class DownloadManager {

    /**
     * Created when the class loads; while this initializer runs, instance is still null, so the
     * constructor's check passes only this once.
     */
    private static DownloadManager instance = new DownloadManager();
    /**
     * Resolved once when the singleton is built; every new local file path is built under this
     * "download" directory of the app's external files.
     */
    private final String path = Util.getContext().getExternalFilesDir("download").getAbsolutePath();
    /**
     * These three lists stay null until their getter first loads them, and recycle sets them back
     * to null.
     */
    private List<DownloadTask> downloadTasks;
    private List<DownloadTask> errorTasks;
    private List<DownloadTask> completeTasks;
    private DownloadDao downloadDao;
    /**
     * Change listeners keyed by account id; events for a task go only to the list under its info's
     * account id.
     */
    private HashMap<String, ArrayList<DownloadListChangeListener>> listenerMap;
    /**
     * Account ids that the three list queries filter on; set by init and cleared by recycle, so a
     * list loaded while the set is empty is queried with an empty id array.
     */
    private Set<String> accountIds = new HashSet<>();


    public static final long REFRESH_TIME = 500;

    /**
     * Refuses a second instance, since the static initializer is the only caller that sees
     * instance as null.
     */
    private DownloadManager() {
        if (instance != null) {
            throw new IllegalStateException();
        }
        listenerMap = new HashMap<>();
        downloadDao = DownloadDao.getInstance();
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * 初始化，设置当前的账户id
     */

    public void init(String... accountIds) {
        // Replaces the ids rather than adding to them; lists already loaded keep their contents,
        // so init has to run before the getters or after recycle to take effect.
        this.accountIds.clear();
        this.accountIds.addAll(Arrays.asList(accountIds));
    }

    /**
     * 暂停所有任务
     */

    public void recycle() {
        // Clearing the ids first means any list loaded before the next init is queried with no
        // account ids.
        accountIds.clear();
        List<DownloadTask> downloadTasks = this.downloadTasks;
        if (downloadTasks != null) {
            // Only unfinished tasks are paused; pause sets the state that a running worker checks
            // after each chunk.
            for (DownloadTask task : downloadTasks) {
                task.pause();
            }
        }
        // Dropping the lists makes the next getter rebuild them from the database with new task
        // objects and listeners.
        this.downloadTasks = null;
        errorTasks = null;
        completeTasks = null;
    }

    /**
     * @param fileInfo 添加文件
     * @return 返回是否添加成功
     */

    public boolean addDownload(CloudDiskFileInfo fileInfo) {
        //检查数据库是否有该任务，并取出
        CloudFileDownloadInfo info = downloadDao.query(fileInfo.getName(), fileInfo.getUrl());
        // The stored record found by the file's name and URL decides the branch; a null record
        // falls through to building a new one below.
        int state;
        if (info != null) {
            state = info.getState();
            switch (state) {
                // Stored states 5, 6 and 10002 restart from byte 0, because restart zeroes
                // progress and speed before calling start.
                case 5:
                case 6:
                case 10002:
                    //将状态改为等待，并重新下载
                    info.setState(CloudFileDownloadInfo.State.STATE_WAITING);
                    info.setDownloadTime(System.currentTimeMillis());
                    // A new task object is built from the stored record, so it is not the object
                    // held in any in-memory list.
                    DownloadTask task = new DownloadTask(info);
                    task.restart();
                    //注册下载监听器
                    task.register(getDownloadListener(task));
                    addDownload(task);
                    downloadDao.update(info);
                    return true;
                // For any other stored state, an unfinished task with the same URL is marked
                // waiting and started again. A matching error task is started again and
                // resumes from its saved progress.
                default:
                    //其他状态，找到对应的任务并继续
                    boolean find = false;
                    // task is the variable declared in the first case; all switch cases share one
                    // scope, and it is assigned here before any read.
                    task = null;
                    // getDownloadTasks loads the unfinished list if needed; tasks match by
                    // download URL only, not by file name.
                    for (DownloadTask downloadTask : getDownloadTasks()) {
                        CloudFileDownloadInfo temp = downloadTask.getDownloadInfo();
                        if (temp.getDownloadUrl().equals(info.getDownloadUrl())) {
                            task = downloadTask;
                            find = true;
                            break;
                        }
                    }
                    if (find) {
                        task.getDownloadInfo().setState(CloudFileDownloadInfo.State.STATE_WAITING);
                        // Resuming the existing object keeps its listeners and its place in the
                        // list; start saves the waiting state and queues it.
                        task.start();
                        IconToast.showToast(Util.getContext(), Util.getString(R.string.continue_downloading));
                    } else {
                        // A failed task with the URL comes next; once it starts, its onStart
                        // listener moves it from the error list into the unfinished list.
                        for (DownloadTask temp : getErrorTasks()) {
                            CloudFileDownloadInfo tempInfo = temp.getDownloadInfo();
                            if (tempInfo.getDownloadUrl().equals(info.getDownloadUrl())) {
                                task = temp;
                                break;
                            }
                        }
                        if (task != null) {
                            task.getDownloadInfo().setState(CloudFileDownloadInfo.State.STATE_WAITING);
                            task.start();
                            IconToast.showToast(Util.getContext(), Util.getString(R.string.continue_downloading));
                        } else {
                            // No in-memory task matches the URL; a new task is made from the
                            // stored record and started.
                            info.setState(CloudFileDownloadInfo.State.STATE_WAITING);
                            task = new DownloadTask(info);
                            task.register(getDownloadListener(task));
                            addDownload(task);
                            downloadDao.update(info);
                            task.start();
                            return true;
                        }
                    }
                    // Resuming an in-memory task returns false; only branches that create a new
                    // task return true.
                    return false;
                // These labels after default are still matched by value; default runs only when no
                // label matches the state.
                case CloudFileDownloadInfo.State.STATE_WAITING:
                    //已在下载列表中
                    IconToast.showToast(Util.getContext(), Util.getString(R.string.this_file_is_already_in_the_download_list));
                    return false;
                case CloudFileDownloadInfo.State.STATE_DOWNLOADING:
                    //正在下载
                    IconToast.showToast(Util.getContext(), Util.getString(R.string.downloading));
                    return false;
                case CloudFileDownloadInfo.State.STATE_FINISH:
                    //如果状态是已完成，判断文件是否存在，存在则提示用户，不存在则恢复下载
                    if (!new File(info.getFilePath()).exists()) {
                        info.setState(CloudFileDownloadInfo.State.STATE_WAITING);
                        task = new DownloadTask(info);
                        task.start();
                        task.register(getDownloadListener(task));
                        addDownload(task);
                        downloadDao.update(info);
                        return true;
                    } else {
                        IconToast.showToast(Util.getContext(), Util.getString(R.string.the_file_has_been_downloaded));
                        return false;
                    }
            }
        }

        //在数据库找不到任务，那么添加任务
        info = new CloudFileDownloadInfo();
        // No stored record, so a new one is built for the current user from the cloud file info.
        info.setUserId(DcUserDB.getUserId());
        info.setFileId(fileInfo.getId());
        // getFileName makes the local name unique against both the database and the download
        // directory.
        info.setFileName(getFileName(fileInfo.getFileName()));
        String accountId = fileInfo.getAccountId();
        // A file without an account id is filed under the personal disk's id, or under the empty
        // id when there is no personal disk; list events then go to listeners registered under
        // that id.
        if (accountId == null) {
            if (CloudDiskManager.getPersonalDisk() != null)
                accountId = CloudDiskManager.getPersonalDisk().getId();
            else
                accountId = "";
        }
        info.setAccountId(accountId);
        info.setFileSize(fileInfo.getSize());
        info.setState(CloudFileDownloadInfo.State.STATE_WAITING);
        info.setDownloadTime(System.currentTimeMillis());
        info.setDownloadUrl(fileInfo.getUrl());
        info.setFilePath(path + "/" + info.getFileName());
        DownloadTask task = new DownloadTask(info);
        task.register(getDownloadListener(task));
        // The task joins the list and its row is added before start, so the row exists when
        // start's postStart saves the waiting state.
        addDownload(task);
        downloadDao.add(info);
        task.start();
        return true;
    }

    /**
     * Returns a name that matches no stored record and no existing file, numbering clashes as
     * base_N.suffix. Example: "a/report.pdf" becomes "report" plus ".pdf"; if a record holds
     * "report.pdf", the first loop tries "report_1.pdf"; if that file is on disk, the second loop
     * moves on to "report_2.pdf".
     */
    private String getFileName(String fileName) {
        //只保留文件名本身，去掉其中的目录部分
        fileName = new File(fileName).getName();
        int index = 0;
        String suffix = "";
        int suffixIndex = fileName.lastIndexOf(".");
        // A dot counts as the suffix separator only when it is neither first nor last, so
        // ".bashrc" stays whole and a clash gives ".bashrc_1", and "notes." gives "notes._1".
        if (suffixIndex != -1 && suffixIndex != 0 && suffixIndex != fileName.length() - 1) {
            suffix = fileName.substring(suffixIndex);
            fileName = fileName.substring(0, suffixIndex);
        }
        String name = fileName + suffix;
        //避开数据库中已有的文件名
        while (downloadDao.query(name) != null) {
            index++;
            name = fileName + "_" + index + suffix;
        }
        //避开磁盘上已存在的文件
        File file = new File(path + "/" + name);
        while (file.exists()) {
            index++;
            name = fileName + "_" + index + suffix;
            file = new File(path + "/" + name);
        }
        return name;
    }


    /**
     * @return 返回所有未完成的任务
     */

    public List<DownloadTask> getDownloadTasks() {
        // Loaded once per list lifetime from the stored unfinished records for the current account
        // ids; each becomes a task carrying the manager's listener.
        if (downloadTasks == null) {
            List<DownloadTask> list = new ArrayList<>();
            List<CloudFileDownloadInfo> infos = downloadDao.queryUnComplete(accountIds.toArray());
            if (infos != null) {
                for (CloudFileDownloadInfo info : infos) {
                    // Every loaded task is forced to paused so nothing resumes until started
                    // again; the state is set only in memory, and the row keeps its old state
                    // until the task next saves.
                    info.setState(CloudFileDownloadInfo.State.STATE_PAUSE);
                    DownloadTask task = new DownloadTask(info);
                    task.register(getDownloadListener(task));
                    list.add(task);
                }
            }
            // Synchronized because tasks are added and removed from worker threads and from the UI
            // thread through the listeners.
            downloadTasks = Collections.synchronizedList(list);
        }
        return downloadTasks;
    }

    /**
     * Copies the matching tasks into a new list, so changing the result does not touch the shared
     * list.
     */
    public List<DownloadTask> getDownloadTasks(String accountId) {
        List<DownloadTask> list = new ArrayList<>();
        List<DownloadTask> downloadTasks = getDownloadTasks();
        for (DownloadTask task : downloadTasks) {
            if (task.getDownloadInfo().getAccountId().equals(accountId)) {
                list.add(task);
            }
        }
        return list;
    }

    /**
     * @return 返回所有的错误任务
     */

    public List<DownloadTask> getErrorTasks() {
        // Failed records are loaded with their stored error state kept, unlike unfinished ones.
        if (errorTasks == null) {
            List<DownloadTask> list = new ArrayList<>();
            List<CloudFileDownloadInfo> infos = downloadDao.queryError(accountIds.toArray());
            if (infos != null) {
                for (CloudFileDownloadInfo info : infos) {
                    DownloadTask task = new DownloadTask(info);
                    task.register(getDownloadListener(task));
                    list.add(task);
                }
            }
            errorTasks = Collections.synchronizedList(list);
        }
        return errorTasks;
    }

    public List<DownloadTask> getErrorTasks(String accountId) {
        List<DownloadTask> list = new ArrayList<>();
        List<DownloadTask> downloadTasks = getErrorTasks();
        for (DownloadTask task : downloadTasks) {
            if (task.getDownloadInfo().getAccountId().equals(accountId)) {
                list.add(task);
            }
        }
        return list;
    }

    /**
     * @return 返回所有的已完成任务
     */

    public List<DownloadTask> getComleteTasks() {
        // Finished records likewise keep their stored state; each task gets the manager's listener
        // so a later restart moves it back.
        if (completeTasks == null) {
            List<DownloadTask> list = new ArrayList<>();
            List<CloudFileDownloadInfo> infos = downloadDao.queryComplete(accountIds.toArray());
            if (infos != null) {
                for (CloudFileDownloadInfo info : infos) {
                    DownloadTask task = new DownloadTask(info);
                    task.register(getDownloadListener(task));
                    list.add(task);
                }
            }
            completeTasks = Collections.synchronizedList(list);
        }
        return completeTasks;
    }

    /**
     * Same filtering as for unfinished tasks, over the finished list.
     */
    public List<DownloadTask> getComleteTasks(String accountId) {
        List<DownloadTask> list = new ArrayList<>();
        List<DownloadTask> downloadTasks = getComleteTasks();
        for (DownloadTask task : downloadTasks) {
            if (task.getDownloadInfo().getAccountId().equals(accountId)) {
                list.add(task);
            }
        }
        return list;
    }

    /**
     * 删除未完成的任务
     */

    public void removeDownload(final DownloadTask downloadTask) {
        List<DownloadTask> downloadTasks = getDownloadTasks();
        // Listeners hear only about a task that was in the list; remove uses equals, which
        // DownloadTask does not override, so it matches by identity.
        if (downloadTasks.remove(downloadTask)) {
            // Posted to the UI thread; the account's listener list is read when the runnable runs,
            // not when it is posted.
            Util.runUiThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<DownloadListChangeListener> list = listenerMap.get(downloadTask.getDownloadInfo().getAccountId());
                    if (list != null) {
                        for (DownloadListChangeListener listener : list) {
                            listener.onRemoveDownload(downloadTask);
                        }
                    }
                }
            });
        }
    }

    /**
     * 添加任务
     */

    public void addDownload(final DownloadTask downloadTask) {
        // Adds without a duplicate check; the onStart listener checks contains before it calls
        // this.
        List<DownloadTask> downloadTasks = getDownloadTasks();
        downloadTasks.add(downloadTask);
        Util.runUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<DownloadListChangeListener> list = listenerMap.get(downloadTask.getDownloadInfo().getAccountId());
                if (list != null) {
                    for (DownloadListChangeListener listener : list) {
                        listener.onAddDownload(downloadTask);
                    }
                }
            }
        });
    }

    /**
     * 移除失败任务
     */

    public void removeError(final DownloadTask downloadTask) {
        List<DownloadTask> downloadTasks = getErrorTasks();
        if (downloadTasks.remove(downloadTask)) {
            Util.runUiThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<DownloadListChangeListener> list = listenerMap.get(downloadTask.getDownloadInfo().getAccountId());
                    if (list != null) {
                        for (DownloadListChangeListener listener : list) {
                            listener.onRemoveError(downloadTask);
                        }
                    }
                }
            });
        }
    }

    /**
     * 添加失败任务
     */

    public void addError(final DownloadTask downloadTask) {
        // A list loaded only now comes from the database, which already holds the task's error row.
        boolean loaded = errorTasks != null;
        List<DownloadTask> downloadTasks = getErrorTasks();
        // Index 0 puts the newest failure at the head of the list.
        if (loaded) downloadTasks.add(0, downloadTask);
        Util.runUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<DownloadListChangeListener> list = listenerMap.get(downloadTask.getDownloadInfo().getAccountId());
                if (list != null) {
                    for (DownloadListChangeListener listener : list) {
                        listener.onAddError(downloadTask);
                    }
                }
            }
        });
    }

    /**
     * 移除成功任务
     */

    public void removeComplete(final DownloadTask downloadTask) {
        List<DownloadTask> completeTasks = getComleteTasks();

        if (completeTasks.remove(downloadTask)) {
            Util.runUiThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<DownloadListChangeListener> list = listenerMap.get(downloadTask.getDownloadInfo().getAccountId());
                    if (list != null) {
                        for (DownloadListChangeListener listener : list) {
                            listener.onRemoveComplete(downloadTask);
                        }
                    }
                }
            });
        }
    }

    /**
     * 添加成功任务
     */

    public void addComplete(final DownloadTask downloadTask) {
        // A list loaded only now comes from the database, which already holds the finished row.
        boolean loaded = completeTasks != null;
        List<DownloadTask> downloadTasks = getComleteTasks();
        // Index 0 puts the most recently finished task first.
        if (loaded) downloadTasks.add(0, downloadTask);
        Util.runUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<DownloadListChangeListener> list = listenerMap.get(downloadTask.getDownloadInfo().getAccountId());
                if (list != null) {
                    for (DownloadListChangeListener listener : list) {
                        listener.onAddComplete(downloadTask);
                    }
                }
            }
        });
    }

    /**
     * 注册，可以监听列表变化
     */

    public void register(String accountId, DownloadListChangeListener downloadListChangeListener) {
        // The same listener can be added twice and then gets each event twice; unregister removes
        // one copy per call.
        ArrayList<DownloadListChangeListener> listeners = listenerMap.get(accountId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listenerMap.put(accountId, listeners);
        }
        listeners.add(downloadListChangeListener);
    }

    public void unregister(String accountId, DownloadListChangeListener downloadListChangeListener) {
        ArrayList<DownloadListChangeListener> listeners = listenerMap.get(accountId);
        if (listeners == null) {
            return;
        }
        listeners.remove(downloadListChangeListener);
    }

    /**
     * The listener's tag is this class name plus the task's tag, so registering it again on the
     * same task replaces the earlier one in the task's map.
     */
    public DownloadListener getDownloadListener(final DownloadTask downloadTask) {
        return new DownloadListener(this.getClass().toString() + downloadTask.getTag()) {
            @Override
            public void onFinish(DownloadTask downloadTask) {
                // Finish and error both take the task out of the unfinished list before adding it
                // to the target list.
                removeDownload(downloadTask);
                addComplete(downloadTask);
            }

            @Override
            public void onProgress(DownloadTask downloadTask) {
            }

            @Override
            public void onError(DownloadTask downloadTask) {
                removeDownload(downloadTask);
                addError(downloadTask);
                int state = downloadTask.getDownloadInfo().getState();
                // Only network errors show a warning toast here.
                if (state == CloudFileDownloadInfo.State.STATE_NETWORK_ERROR) {
                    IconToast.showWarn(Util.getContext(), Util.getString(R.string.netwock_error_check_setting));
                }
            }

            @Override
            public void onPause(DownloadTask downloadTask) {

            }

            @Override
            public void onRemove(DownloadTask downloadTask) {
                // Removal takes the task out of all three lists, loading any list not yet loaded;
                // a list that lacks the task gives no notice.
                removeDownload(downloadTask);
                removeError(downloadTask);
                removeComplete(downloadTask);
            }

            @Override
            public void onStart(DownloadTask currentTask) {
                // A task started from the error or finished list joins the unfinished list at
                // once, and its removal from those lists is posted to the UI thread 100 ms later.
                if (!getDownloadTasks().contains(currentTask)) {
                    addDownload(currentTask);
                    Util.runUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeError(currentTask);
                            removeComplete(currentTask);
                        }
                    }, 100);
                }
            }
        };
    }


}
