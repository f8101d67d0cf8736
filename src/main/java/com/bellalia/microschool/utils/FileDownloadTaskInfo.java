/*
 * Mutable per-URL download record shared by FileDownloader and the running FileDownloadTask. state
 * holds one of the three constants, downLength and totalLength hold byte progress, and totalLength
 * is -1 when the size is unknown. mTask and canceled are volatile because other threads write them
 * while the worker thread reads them between chunks.
 */
package com.bellalia.microschool.utils;

public class FileDownloadTaskInfo {

    public static final int STATE_NOT_DOWNLOAD = 1;     //未下载
    public static final int STATE_IN_DOWNLOADIN = 2;    //下载中
    public static final int STATE_DOWNLOAD_OK = 3;      //下载完成.

    public String url;
    public int downLength;
    public int totalLength;

    public int state;
    public boolean failed;
    public String failMsg;

    public volatile FileDownloadTask mTask;
    public volatile boolean canceled;

    public FileDownloadTaskInfo(int state) {
        this.state = state;
    }
}
