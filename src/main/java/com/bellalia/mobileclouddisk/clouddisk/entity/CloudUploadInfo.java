/*
 * Plain bean whose fields are filled one by one through setters and read back through getters,
 * with no checks or defaults of its own.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

/**
 * JSON body of resource/saveFile: records an uploaded file (by Qiniu key, or by the url of a
 * file the server already holds) in a cloud disk folder.
 */
public class CloudUploadInfo {
    private String accountId;
    /**
     * hash and md5 are separate fields; nothing here ties one to the other or to the file.
     */
    private String hash;
    private String key;
    private String md5;
    private String mimeType;
    private String name;
    private String parentId;
    /**
     * A long, so values past Integer.MAX_VALUE fit.
     */
    private long size;
    /**
     * An int that stays 0 when never set, as size does.
     */
    private int sourceType;
    /**
     * Unset strings, url among them, stay null.
     */
    private String url;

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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public long getSize() {
        return size;
    }

    /**
     * Stores the value as given; a negative size is not rejected.
     */
    public void setSize(long size) {
        this.size = size;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
