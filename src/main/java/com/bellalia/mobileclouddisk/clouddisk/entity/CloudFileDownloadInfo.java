/*
 * Records one cloud file download. ORMLite persists the annotated fields as a table row, while the
 * speed-tracking fields live only in memory and in Parcels. Callers feed byte counts to
 * changeProgress, which adds to progress and, once 500 ms have passed or the file is complete,
 * computes a smoothed speed and calls back through Action. setState stores the numeric code and,
 * for STATE_DELETE, also clears progress and deletes the local file. isCancelled turns a set
 * cancel flag into STATE_PAUSE. getStateStr maps codes to display strings, and the two Parcel
 * methods must keep the same field order.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellalia.imsdk.archive.entity.BaseFile;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载
 */
@DatabaseTable
public class CloudFileDownloadInfo extends BaseFile implements Parcelable {
    /**
     * 准备下载状态
     */
    public static final int STATE_PREPARE = 0;
    /**
     * 下载完成
     */
    public static final int STATE_COMPLETE = 1;
    /**
     * 正在下载
     */
    public static final int STATE_DOWNLOADING = 2;
    /**
     * 暂停下载
     */
    public static final int STATE_PAUSE = 3;
    /**
     * 下载删除
     */
    public static final int STATE_DELETE = 5;
    /**
     * 文件已删除
     */
    public static final int STATE_FILE_DELETE = 6;
    /**
     * 下载错误，未说明
     */
    public static final int STATE_ERROR = 10001;
    /**
     * 文件未找到
     */
    public static final int STATE_NOT_FOUND_FILE = 10002;
    /**
     * 网络错误
     */
    public static final int STATE_NETWORK_ERROR = 10003;
    /**
     * 服务器返回错误
     */
    public static final int STATE_SERVICE_ERROR = 10004;
    /**
     * IO异常
     */
    public static final int STATE_IO_ERROR = 10005;
    /**
     * 服务器文件未找到
     */
    public static final int STATE_SERVER_NOT_FOUND_FILE = 10006;
    /**
     * 未找到存储卡
     */
    public static final int STATE_NOT_FOUND_STORAGE = 10007;
    /**
     * 文件创建失败
     */
    public static final int STATE_CREATE_FILE_ERROR = 10008;
    /**
     * 存储空间不足
     */
    public static final int STATE_INSUFFICIENT_STORAGE_SPACE = 10009;

    /**
     * A source-retention marker on the state getter and setter; it lists no allowed values, so it
     * restricts nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileUploadState {
    }

    /**
     * The state codes above under the names the download task and manager use.
     */
    public interface State {
        /**
         * Each alias is the same number as a top-level code, so a value set through either name
         * compares equal; for example, STATE_SD_ERROR is 10005, the same as STATE_IO_ERROR.
         */
        int STATE_WAITING = STATE_PREPARE;
        int STATE_FINISH = STATE_COMPLETE;
        int STATE_DOWNLOADING = CloudFileDownloadInfo.STATE_DOWNLOADING;
        int STATE_PAUSE = CloudFileDownloadInfo.STATE_PAUSE;
        int STATE_DELETE = CloudFileDownloadInfo.STATE_DELETE;
        int STATE_TASK_ERROR = STATE_ERROR;
        int STATE_NETWORK_ERROR = CloudFileDownloadInfo.STATE_NETWORK_ERROR;
        int STATE_SERVER_ERROR = STATE_SERVICE_ERROR;
        /** HTTP 404: the server has no such file. */
        int STATE_FAIL_NOT_FOUND = STATE_SERVER_NOT_FOUND_FILE;
        int STATE_SD_ERROR = STATE_IO_ERROR;
        int STATE_NO_FREE_SPACE = STATE_INSUFFICIENT_STORAGE_SPACE;
    }


    private static final long serialVersionUID = -7432065572969864956L;

    /**
     * Assigned by ORMLite when the row is inserted; it stays 0 on objects that were never stored.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String fileId;
    @DatabaseField
    private String fileName;
    @DatabaseField
    private String filePath;
    @DatabaseField
    private long downloadTime;
    @DatabaseField
    private long errorTime;
    @DatabaseField
    private long completeTime;
    @DatabaseField
    private long fileSize;
    /**
     * Bytes received so far; changeProgress adds to it, and setState(STATE_DELETE) resets it to 0.
     */
    @DatabaseField
    private long progress;
    @DatabaseField
    private String downloadUrl;
    /**
     * A new record starts in STATE_PREPARE; the Parcel constructor overwrites it with the
     * parcelled value.
     */
    @DatabaseField
    private int state = STATE_PREPARE;
    private boolean isCancelled;
    @DatabaseField
    private String suffix;
    @DatabaseField
    private int type;
    @DatabaseField
    private int accountType;
    @DatabaseField
    private String accountId;
    @DatabaseField
    private String userId;

    /**
     * Stays 0 until the first changeProgress call, so that call measures its interval from 0.
     */
    private long lastRefreshTime;
    /**
     * Bytes counted since the last speed refresh; it is cleared each time a speed is computed.
     */
    private long tempSize;
    private long speed;
    /**
     * Holds the last six speed samples; it is transient and not parcelled, so averaging starts
     * over on an unparcelled copy.
     */
    private transient List<Long> speedBuffer = new ArrayList<>();

    public CloudFileDownloadInfo() {
    }

    public CloudFileDownloadInfo(String fileId) {
        this.fileId = fileId;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * The fileSize argument overwrites the stored size on every call. Reaching progress ==
     * fileSize forces a refresh even inside the 500 ms window, so the final state is always
     * reported. Example: 300000 bytes gathered over 600 ms gives 300000 * 1000 / 600 = 500000
     * bytes per second before averaging.
     */
    public void changeProgress(long size, long fileSize, Action action) {
        this.fileSize = fileSize;
        progress += size;
        tempSize += size;

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRefreshTime > 500 || progress == this.fileSize) {
            long time = currentTime - lastRefreshTime;
            // Guards against dividing by zero when a completion refresh lands in the same
            // millisecond as the previous one.
            if (time == 0) time = 1;
            speed = (tempSize * 1000 / time);
            speed = bufferSpeed(speed);

            lastRefreshTime = currentTime;
            tempSize = 0;
            if (lastRefreshTime != 0) {
                action.call(this);
            }
        }
    }

    /**
     * 取最近几次速度的平均值
     */
    private long bufferSpeed(long speed) {
        // Appends the new sample and drops the oldest once there are more than six. Example:
        // samples 100, 200, 300 plus a new 400 average to 1000 / 4 = 250; integer division
        // truncates any remainder.
        speedBuffer.add(speed);
        if (speedBuffer.size() > 6) {
            speedBuffer.remove(0);
        }
        long total = 0;
        for (float temp : speedBuffer) {
            total += temp;
        }
        return total / speedBuffer.size();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(long errorTime) {
        this.errorTime = errorTime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @FileUploadState
    public int getState() {
        return state;
    }

    /**
     * Every state is stored as given; only STATE_DELETE has side effects, resetting progress to 0
     * and asking FileUtils to delete the file at filePath.
     */
    public void setState(@FileUploadState int state) {
        this.state = state;
        if (state == STATE_DELETE) {
            setProgress(0);
            FileUtils.deleteFile(getFilePath());
        }
    }

    /**
     * This getter has a side effect: while the flag is set, every call also moves the state to
     * STATE_PAUSE.
     */
    public boolean isCancelled() {
        if (isCancelled) {
            setState(STATE_PAUSE);
        }
        return isCancelled;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    @Override
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only type 1 counts as a folder; any other value, including the default 0, makes isFile true.
     */
    @Override
    public boolean isDirectory() {
        return type == 1;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Each known code maps to its own string resource; any unlisted code, such as 4, gets the same
     * download_error text as STATE_ERROR.
     */
    public String getStateStr() {
        String stateLabel = "";
        switch (state) {
            case STATE_PREPARE:
                stateLabel = Util.getString(R.string.prepare_download);
                break;
            case STATE_COMPLETE:
                stateLabel = Util.getString(R.string.download_compete);
                break;
            case STATE_DOWNLOADING:
                stateLabel = Util.getString(R.string.downloading);
                break;
            case STATE_PAUSE:
                stateLabel = Util.getString(R.string.current_pause);
                break;
            case STATE_DELETE:
                stateLabel = Util.getString(R.string.current_delete);
                break;
            case STATE_FILE_DELETE:
                stateLabel = Util.getString(R.string.current_file_delete);
                break;
            case STATE_ERROR:
                stateLabel = Util.getString(R.string.download_error);
                break;
            case STATE_NOT_FOUND_FILE:
                stateLabel = Util.getString(R.string.not_found_file);
                break;
            case STATE_NETWORK_ERROR:
                stateLabel = Util.getString(R.string.netwock_error);
                break;
            case STATE_SERVICE_ERROR:
                stateLabel = Util.getString(R.string.service_error);
                break;
            case STATE_IO_ERROR:
                stateLabel = Util.getString(R.string.io_read_error);
                break;
            case STATE_SERVER_NOT_FOUND_FILE:
                stateLabel = Util.getString(R.string.server_not_found_file);
                break;
            case STATE_CREATE_FILE_ERROR:
                stateLabel = Util.getString(R.string.file_create_error);
                break;
            case STATE_NOT_FOUND_STORAGE:
                stateLabel = Util.getString(R.string.not_found_storage);
                break;
            case STATE_INSUFFICIENT_STORAGE_SPACE:
                stateLabel = Util.getString(R.string.insufficient_storage_space);
                break;
            default:
                stateLabel = Util.getString(R.string.download_error);
                break;
        }
        return stateLabel;
    }

    @Override
    public boolean isFile() {
        return !isDirectory();
    }

    @Override
    public long getSize() {
        return fileSize;
    }

    /**
     * Reports downloadTime, not completeTime, as this entry's time for BaseFile.
     */
    @Override
    public long getTime() {
        return downloadTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * fileId and userId are written last, and the Parcel constructor reads them last; speedBuffer
     * is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        dest.writeLong(this.downloadTime);
        dest.writeLong(this.errorTime);
        dest.writeLong(this.completeTime);
        dest.writeLong(this.fileSize);
        dest.writeLong(this.progress);
        dest.writeString(this.downloadUrl);
        dest.writeInt(this.state);
        dest.writeByte(this.isCancelled ? (byte) 1 : (byte) 0);
        dest.writeString(this.suffix);
        dest.writeInt(this.type);
        dest.writeInt(this.accountType);
        dest.writeString(this.accountId);
        dest.writeLong(this.lastRefreshTime);
        dest.writeLong(this.tempSize);
        dest.writeLong(this.speed);
        dest.writeString(this.fileId);
        dest.writeString(this.userId);
    }

    /**
     * Must read every field in writeToParcel's order, or later values land in the wrong fields.
     */
    protected CloudFileDownloadInfo(Parcel in) {
        this.id = in.readLong();
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.downloadTime = in.readLong();
        this.errorTime = in.readLong();
        this.completeTime = in.readLong();
        this.fileSize = in.readLong();
        this.progress = in.readLong();
        this.downloadUrl = in.readString();
        this.state = in.readInt();
        this.isCancelled = in.readByte() != 0;
        this.suffix = in.readString();
        this.type = in.readInt();
        this.accountType = in.readInt();
        this.accountId = in.readString();
        this.lastRefreshTime = in.readLong();
        this.tempSize = in.readLong();
        this.speed = in.readLong();
        this.fileId = in.readString();
        this.userId = in.readString();
    }

    public static final Creator<CloudFileDownloadInfo> CREATOR = new Creator<CloudFileDownloadInfo>() {
        @Override
        public CloudFileDownloadInfo createFromParcel(Parcel source) {
            return new CloudFileDownloadInfo(source);
        }

        @Override
        public CloudFileDownloadInfo[] newArray(int size) {
            return new CloudFileDownloadInfo[size];
        }
    };

    /**
     * The callback passed to changeProgress; it is called with this record at most once per
     * changeProgress call.
     */
    public interface Action {
        void call(CloudFileDownloadInfo info);
    }

    /**
     * A listener keyed by a string for progress and state events; its speed parameter is a double,
     * while getSpeed returns a long.
     */
    public interface OnDataChangeListener {
        void progressChange(String key, long total, double speed);

        void stateChange(String key, CloudFileDownloadInfo downloadInfo, int state);
    }
}
