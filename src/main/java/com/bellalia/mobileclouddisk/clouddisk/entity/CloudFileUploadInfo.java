/*
 * Holds one file-upload record, stored as an ORMLite table row and passed between Android
 * components as a Parcelable. Upload progress is tracked in the state field, whose values are the
 * STATE_ constants. setState stamps setStateTime only when the value really changes, and
 * setCancelled goes through setState, so cancelling moves the record to STATE_PAUSE and
 * un-cancelling moves it to STATE_PREPARE. getStateStr turns the state into a string resource for
 * display. As a BaseFile, the record reports its size from fileSize and its time from
 * completeTime, and it counts as a directory only when type is PUBLIC_CLOUD_DISK.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellalia.imsdk.archive.entity.BaseFile;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * No table name is given, so ORMLite derives the table name from the class name.
 */
@DatabaseTable
public class CloudFileUploadInfo extends BaseFile implements Parcelable {

    /**
     * The database assigns this key on insert; a freshly built record holds 0 until it has been
     * created in the table.
     */
    @DatabaseField(generatedId = true)
    private long id;//主键

    @DatabaseField
    private String fileName;//文件名字

    @DatabaseField
    private String filePath;//文件路径

    @DatabaseField
    private long uploadTime;//上传时间

    @DatabaseField
    private String hash;//文件hash值 等待服务器返回

    @DatabaseField
    private long completeTime;//上传完成时间

    @DatabaseField
    private long fileSize;//文件大小

    @DatabaseField
    private double progress;//进度

    @DatabaseField
    private String key;//前缀

    @DatabaseField
    private String token;//上传token

    @DatabaseField
    private @FileUploadState
    int state;//上传状态

    @DatabaseField
    private String cloudDiskPath;//云盘文件夹路径

    @DatabaseField
    private String cloudDiskFolderId;//云盘目录

    private boolean isCancelled = false;//是否被取消上传

    @DatabaseField
    private String suffix;//后缀

    @DatabaseField
    private String accountId;//所属账户

    /**
     * isDirectory compares this value with PUBLIC_CLOUD_DISK; any other value, including the
     * default 0, makes the record a file.
     */
    @DatabaseField
    private @FileUploadType
    int type;//上传文件类型

    @DatabaseField
    private @FileUploadType
    int uploadType;//上传类型

    @DatabaseField
    private String md5;//MD5

    @DatabaseField
    private long errorTime;//错误时间

    @DatabaseField
    private String url;//上传文件url

    @DatabaseField
    private String fileId;//上传成功后返回的文件iD

    @DatabaseField
    private String userId;//上传用户id


    /**
     * Wall-clock milliseconds of the last real state change made through setState. It is neither
     * stored nor parceled, so it stays 0 after loading or unparceling until the state changes
     * again.
     */
    private long setStateTime = 0;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getState() {
        return state;
    }


    /**
     * Setting the value the record already holds returns early and leaves setStateTime alone. For
     * example, calling setState(STATE_UPLOADING) twice keeps the timestamp from the first call.
     */
    public void setState(int state) {
        if (state == this.state) {
            return;
        }
        this.state = state;
        this.setStateTime = System.currentTimeMillis();
        long setStateTime = this.setStateTime;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getCloudDiskPath() {
        return cloudDiskPath;
    }

    public void setCloudDiskPath(String cloudDiskPath) {
        this.cloudDiskPath = cloudDiskPath;
    }

    public String getCloudDiskFolderId() {
        return cloudDiskFolderId;
    }

    public void setCloudDiskFolderId(String cloudDiskFolderId) {
        this.cloudDiskFolderId = cloudDiskFolderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    /**
     * The state is changed before the flag. Because setState ignores equal values, cancelling a
     * record that is already in STATE_PAUSE does not move setStateTime.
     */
    public void setCancelled(boolean cancelled) {
        if (cancelled) {
            setState(CloudFileUploadInfo.STATE_PAUSE);
        } else {
            setState(CloudFileUploadInfo.STATE_PREPARE);
        }
        isCancelled = cancelled;
    }

    @Override
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * True only for type 1 (PUBLIC_CLOUD_DISK); USER_CLOUD_DISK (2) and an unset 0 both make
     * isFile true.
     */
    @Override
    public boolean isDirectory() {
        return type == PUBLIC_CLOUD_DISK;
    }

    /**
     * Maps each known state to its string resource. Any value without a case falls to the
     * upload-error text, for example STATE_IO_ERROR (10006) or an unknown number.
     */
    public String getStateStr() {
        switch (state) {
            case CloudFileUploadInfo.STATE_COMPLETE:
                return Util.getString(R.string.upload_complete);
            case CloudFileUploadInfo.STATE_DELETE:
                return Util.getString(R.string.current_delete);
            case CloudFileUploadInfo.STATE_ERROR:
                return Util.getString(R.string.upload_error);
            case CloudFileUploadInfo.STATE_NOT_FOUND_FILE:
                return Util.getString(R.string.not_found_file);
            case CloudFileUploadInfo.STATE_PAUSE:
                return Util.getString(R.string.current_pause);
            case CloudFileUploadInfo.STATE_NETWORK_ERROR:
                return Util.getString(R.string.netwock_error);
            case CloudFileUploadInfo.STATE_SERVICE_ERROR:
                return Util.getString(R.string.service_error);
            case CloudFileUploadInfo.STATE_UPLOADING:
                return Util.getString(R.string.uploading);
            case CloudFileUploadInfo.STATE_CHECK:
                return Util.getString(R.string.current_check);
            case CloudFileUploadInfo.STATE_PREPARE:
                return Util.getString(R.string.prepare_upload);
            case CloudFileUploadInfo.STATE_OUT_LIMITS:
                return Util.getString(R.string.cloud_disk_out_timits);
            default:
                return Util.getString(R.string.upload_error);
        }
    }

    @Override
    public boolean isFile() {
        return !isDirectory();
    }

    /**
     * Reports the completion time, so a record that has not finished returns whatever completeTime
     * holds, 0 by default.
     */
    @Override
    public long getTime() {
        return getCompleteTime();
    }

    /**
     * SOURCE retention means the compiler discards this marker. It declares no allowed values, so
     * it only labels int fields in the source and checks nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileUploadType {
    }

    public static final int PUBLIC_CLOUD_DISK = 1;//企业或私有云盘
    public static final int USER_CLOUD_DISK = 2;//用户云盘


    @Retention(RetentionPolicy.SOURCE)
    public @interface FileUploadState {
    }

    /**
     * Ordinary states use small numbers, from 0 to 6.
     */
    public static final int STATE_PREPARE = 0;//准备上传


    public static final int STATE_COMPLETE = 1;//完成上传

    public static final int STATE_UPLOADING = 2;//正在上传

    public static final int STATE_PAUSE = 3;//暂停上传

    public static final int STATE_DELETE = 5;//已删除

    public static final int STATE_CHECK = 6;//正在校验准备上传


    /**
     * Failure states start at 10001, which keeps them apart from the ordinary states.
     */
    public static final int STATE_ERROR = 10001;//上传失败

    public static final int STATE_NOT_FOUND_FILE = 10002;//本地文件被删除

    public static final int STATE_NETWORK_ERROR = 10003;//无网络

    public static final int STATE_SERVICE_ERROR = 10004;//服务器返回错误
    public static final int STATE_OUT_LIMITS = 10005;//存储空间不足
    public static final int STATE_IO_ERROR = 10006;//读写错误

    /**
     * ORMLite needs a no-argument constructor to build records from query results.
     */
    public CloudFileUploadInfo() {
        super();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    @Override
    public long getSize() {
        return fileSize;
    }

    public long getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(long errorTime) {
        this.errorTime = errorTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back in the same
     * sequence. A new field must be added at the same position in both places. setStateTime is not
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        dest.writeLong(this.uploadTime);
        dest.writeString(this.hash);
        dest.writeLong(this.completeTime);
        dest.writeLong(this.fileSize);
        dest.writeDouble(this.progress);
        dest.writeString(this.key);
        dest.writeString(this.token);
        dest.writeInt(this.state);
        dest.writeString(this.cloudDiskPath);
        dest.writeString(this.cloudDiskFolderId);
        dest.writeByte(this.isCancelled ? (byte) 1 : (byte) 0);
        dest.writeString(this.suffix);
        dest.writeString(this.accountId);
        dest.writeInt(this.type);
        dest.writeInt(this.uploadType);
        dest.writeString(this.md5);
        dest.writeLong(this.errorTime);
        dest.writeString(this.url);
        dest.writeString(this.fileId);
        dest.writeString(this.userId);
    }

    /**
     * Assigns state directly rather than through setState, so an unparceled record starts with
     * setStateTime at 0.
     */
    protected CloudFileUploadInfo(Parcel in) {
        this.id = in.readLong();
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.uploadTime = in.readLong();
        this.hash = in.readString();
        this.completeTime = in.readLong();
        this.fileSize = in.readLong();
        this.progress = in.readDouble();
        this.key = in.readString();
        this.token = in.readString();
        this.state = in.readInt();
        this.cloudDiskPath = in.readString();
        this.cloudDiskFolderId = in.readString();
        this.isCancelled = in.readByte() != 0;
        this.suffix = in.readString();
        this.accountId = in.readString();
        this.type = in.readInt();
        this.uploadType = in.readInt();
        this.md5 = in.readString();
        this.errorTime = in.readLong();
        this.url = in.readString();
        this.fileId = in.readString();
        this.userId = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild records from a Parcel; newArray sizes arrays
     * when records travel as a parcelled array.
     */
    public static final Creator<CloudFileUploadInfo> CREATOR = new Creator<CloudFileUploadInfo>() {
        @Override
        public CloudFileUploadInfo createFromParcel(Parcel source) {
            return new CloudFileUploadInfo(source);
        }

        @Override
        public CloudFileUploadInfo[] newArray(int size) {
            return new CloudFileUploadInfo[size];
        }
    };
}
