package com.bellalia.android.auto.router.MobileCloudDiskapi;

import java.io.Serializable;

/**
 * A file already held at a URL that another module asks the cloud disk to save into a folder
 * (route extra "saveFileUrls" of CloudDiskFileActivity).
 */
public class SaveFileUrlInfo implements Serializable {
    private String url;
    private String fileName;
    private String fileHash;
    private String mimeType;
    private long fileLength;

    public SaveFileUrlInfo(String url, String fileName, String fileHash, String mimeType, long fileLength) {
        this.url = url;
        this.fileName = fileName;
        this.fileHash = fileHash;
        this.mimeType = mimeType;
        this.fileLength = fileLength;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileHash() {
        return fileHash;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getFileLength() {
        return fileLength;
    }
}
