/*
 * Holds a file found at a url (its name, hash, MIME type and byte length) for saving into the
 * cloud disk. It is Serializable so it can travel in Intent extras or Bundles, and its fields are
 * set only by the constructor and never changed.
 */
package com.bellalia.android.auto.router.MobileCloudDiskapi;

import java.io.Serializable;

/** A file at a url to be saved into the cloud disk. */
public class SaveFileUrlInfo implements Serializable {
    private String url;
    private String fileName;
    private String fileHash;
    private String mimeType;
    private long fileLength;

    /**
     * Values are stored without checks, so null strings or a negative length pass through
     * unchanged to the getters.
     */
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
