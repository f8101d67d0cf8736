/*
 * Holds one file from the chat recent-files list and exposes it through BaseFile, using sendTime
 * as its time. isSender compares the sender with the signed-in user. toCloudDiskFileInfo copies
 * the fields the two types share into a CloudDiskFileInfo, so the cloud-disk screens and
 * toArchiveItem can work with it.
 */
package com.bellalia.imsdk.archive.entity;

import android.webkit.MimeTypeMap;

import com.bellalia.imsdk.utils.ImUtils;

/** A file recently sent or received in a chat, as the recent-files list shows it. */
public class CloudDiskRecentFileInfo extends BaseFile {
    private String fileId;
    private String accountId;
    private String name;
    private String url;
    private String fileSize;
    /**
     * The byte count, read through the getSize override. fileSize is the separate display text.
     */
    private long size;
    private long sendTime;
    private String sendUserId;
    private String sourceName;
    private String targetName;

    public String getFileId() { return fileId; }
    public void setFileId(String fileId) { this.fileId = fileId; }
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getFileSize() { return fileSize; }
    public void setFileSize(String fileSize) { this.fileSize = fileSize; }
    public void setSize(long size) { this.size = size; }
    public long getSendTime() { return sendTime; }
    public void setSendTime(long sendTime) { this.sendTime = sendTime; }
    public String getSendUserId() { return sendUserId; }
    public void setSendUserId(String sendUserId) { this.sendUserId = sendUserId; }
    public String getSourceName() { return sourceName; }
    public void setSourceName(String sourceName) { this.sourceName = sourceName; }
    public String getTargetName() { return targetName; }
    public void setTargetName(String targetName) { this.targetName = targetName; }

    /** Sent by the signed-in user. */
    public boolean isSender() {
        // equals is called on the login id, so that id must be non-null here. A null sendUserId
        // simply gives false.
        return ImUtils.getLoginUserId().equals(sendUserId);
    }

    public String getMimeType() {
        // Resolves the suffix through Android's MimeTypeMap and gives null for an extension it
        // does not know.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getSuffix());
    }

    @Override
    public String getFileName() {
        return name;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public long getTime() {
        return sendTime;
    }

    /**
     * The copy keeps type 0, so isDirectory treats it as a file. sendTime becomes its createTime,
     * and parentId, hash, md5 and sourceType stay unset.
     */
    public CloudDiskFileInfo toCloudDiskFileInfo() {
        CloudDiskFileInfo info = new CloudDiskFileInfo();
        info.setId(fileId);
        info.setAccountId(accountId);
        info.setName(name);
        info.setUrl(url);
        info.setFileSize(fileSize);
        info.setSize(size);
        info.setCreateTime(sendTime);
        return info;
    }
}
