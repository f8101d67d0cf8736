package com.bellalia.mobileclouddisk.clouddisk.entity;

import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON body of resource/deleteResource and resource/moveResource: the account, the folder (the
 * current one for a delete, the target for a move) and the ids of the chosen resources.
 */
public class DeleteCloudFileInfo {
    private String accountId;
    private String folderId;
    private List<String> ids = new ArrayList<>();

    public DeleteCloudFileInfo(String accountId, String folderId) {
        this.accountId = accountId;
        this.folderId = folderId;
    }

    public void addIds(CloudDiskFileInfo fileInfo) {
        ids.add(fileInfo.getId());
    }

    public String getAccountId() {
        return accountId;
    }

    public String getFolderId() {
        return folderId;
    }

    public List<String> getIds() {
        return ids;
    }
}
