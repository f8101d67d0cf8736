/*
 * Holds the fields of a new-folder request in plain getters and setters.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

/**
 * JSON body of resource/saveFolder.
 */
public class CloudNewFolderInfo {
    /**
     * Setters store values as given with no checks, and unset fields stay null.
     */
    private String accountId;
    private String name;
    private String parentId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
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
}
