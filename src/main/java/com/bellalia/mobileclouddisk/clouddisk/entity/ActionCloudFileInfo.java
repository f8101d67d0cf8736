/*
 * Pairs an account id with a list of cloud disk file entries, held only through plain getters and
 * setters with no checks, copying or defaults.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;

import java.util.List;

public class ActionCloudFileInfo {
    private String accountId;
    private List<CloudDiskFileInfo> data;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public List<CloudDiskFileInfo> getData() {
        return data;
    }

    public void setData(List<CloudDiskFileInfo> data) {
        this.data = data;
    }
}
