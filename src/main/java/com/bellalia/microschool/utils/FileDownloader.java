/*
 * Process-wide registry that starts, tracks and cancels file downloads keyed by URL. startDownload
 * stores a FileDownloadTaskInfo in a synchronized map and submits a FileDownloadTask to a
 * five-thread pool. The task and cancelDownload update that same info object and post a
 * DownloadChangeEvent, and listeners call getInfo to read the new state. Downloaded files are
 * named by the MD5 of the URL plus the suffix, inside the app's external files directory.
 */
package com.bellalia.microschool.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.bellalia.common.utils.Md5Util;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.imsdk.ImSdk;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class FileDownloader {

    public final static String ARCHIVE_DIR_NOT_USERFORDER = "archive";

    /**
     * Public and mutable. Changing it moves new downloads and temp files, while getOldDownloadFile
     * keeps looking in the fixed "archive" directory.
     */
    public static String ARCHIVE_DIR= "archive";

    private Context mContext;
    private static FileDownloader instance;
    private Map<String, FileDownloadTaskInfo> taskInfoMap = Collections.synchronizedMap(new HashMap<String, FileDownloadTaskInfo>());
    /**
     * At most five downloads run at once; further tasks queue.
     */
    private ExecutorService taskPool = Executors.newFixedThreadPool(5);

    private FileDownloader() {
        // Takes its context from ImSdk, so that SDK must be set up before the first getInstance
        // call.
        mContext = ImSdk.getInstance().context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void clearTaskInfo(){
        if(taskInfoMap != null){
            // Running tasks lose their entries here. Their next check sees a fresh info with no
            // task, so they stop without reporting.
            taskInfoMap.clear();
        }
    }

    /**
     * 根据url获取下载到本地的文件.
     */
    public File getDownloadFile(String url,String suffix) {
        // A file in the fixed "archive" directory takes precedence. While ARCHIVE_DIR is still
        // "archive", both lookups give the same path.
        File file = getOldDownloadFile(url,suffix);
        if(file != null && file.exists()){
            return file;
        }

        //获取附件的存储路径  + /archive/xxxxxxxx.suffix

        file = mContext.getExternalFilesDir(ARCHIVE_DIR);
        String fileKey = makeFileKey(url);  //文件名
        // Example: MD5 "ab12…" with suffix "pdf" gives "ab12….pdf". An empty suffix adds no dot.
        if(!TextUtils.isEmpty(suffix)){
            fileKey += "." + suffix;
        }

        return new File(file, fileKey);
    }

    public File getOldDownloadFile(String url,String suffix){
        File file = mContext.getExternalFilesDir(ARCHIVE_DIR_NOT_USERFORDER);
        String fileKey = makeFileKey(url);  //文件名
        if(!TextUtils.isEmpty(suffix)){
            fileKey += "." + suffix;
        }
        return new File(file, fileKey);
    }

    /**
     * 获取临时文件.
     */
    public File getTempFile(String url,String suffix){
        File file = mContext.getExternalFilesDir(ARCHIVE_DIR);
        String fileKey = makeFileKey(url);  //文件名
        // The temp name leaves out the suffix, so one URL requested with two suffixes shares one
        // temp file.
        return new File(file, fileKey + ".temp");

    }
    /**
     * 存储的文件名，取url的MD5
     */
    private String makeFileKey(String url) {
       return Md5Util.toMD5(url);
    }

    /**
     * 获取当前任务的下载信息
     */
    public FileDownloadTaskInfo getInfo(String url,String suffix) {
        // An empty URL gets a throwaway not-downloaded record that is never stored.
        if (TextUtils.isEmpty(url))
            return new FileDownloadTaskInfo(
                    FileDownloadTaskInfo.STATE_NOT_DOWNLOAD);

        FileDownloadTaskInfo info = taskInfoMap.get(url);
        if (info != null) {
            return info;
        } else if (getDownloadFile(url,suffix).exists()) {
            return new FileDownloadTaskInfo(
                    FileDownloadTaskInfo.STATE_DOWNLOAD_OK);
        } else {
            return new FileDownloadTaskInfo(
                    FileDownloadTaskInfo.STATE_NOT_DOWNLOAD);
        }
    }

    /**
     * 文件下载
     * @param url 文件地址
     * @param suffix  文件尾缀.
     */
    public void startDownload(String url,String suffix) {

        // 判断SD卡是否可用
        String storageState = Environment.getExternalStorageState();
        // External storage must be mounted; otherwise the user sees a toast and nothing is
        // recorded.
        if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
            UIHelper.ToastMessage(mContext,
                    "SD卡不能使用.无法下载");
            return;
        }

        FileDownloadTaskInfo info = getInfo(url,suffix);
        // Only NOT_DOWNLOAD proceeds. Failure and cancellation both reset state to that value, so
        // the stored info is reused and mTask is replaced. Any older task still running then stops
        // at its next check.
        if (info.state != FileDownloadTaskInfo.STATE_NOT_DOWNLOAD)
            return;//已在下载|已下载完成
        info.state = FileDownloadTaskInfo.STATE_IN_DOWNLOADIN;
        info.canceled = false;
        info.url = url;
        FileDownloadTask task = new FileDownloadTask(url, suffix);
        info.mTask = task;

        // Stored before submitting, so the task's first getInfo finds the entry holding its own
        // mTask.
        taskInfoMap.put(url, info);
        taskPool.submit(task);
    }

    /**
     * 取消下载
     */
    public void cancelDownload(String url) {
        FileDownloadTaskInfo info = taskInfoMap.get(url);
        if (info == null) return;//不在下载
        // Only sets a flag. The worker stops at its next check, and the event is posted at once so
        // the UI updates immediately.
        info.canceled = true;
        info.state = FileDownloadTaskInfo.STATE_NOT_DOWNLOAD;
        EventBus.getDefault().post(new DownloadChangeEvent(url));
    }

    public static class DownloadChangeEvent {
        public String url;

        public DownloadChangeEvent(String url) {
            this.url = url;
        }

    }
}
