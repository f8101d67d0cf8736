/*
 * ORMLite maps each instance to one row. The setters fill a row before it is written, and only
 * name, accountId and type can be read back.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored search key of the cloud disk search screen (table of the cloud_disk_history
 * database). Rows are flagged deleted, not removed.
 */
@DatabaseTable
public class SearchHistoryInfo {
    /**
     * ORMLite assigns the id when the row is created; there is no getter, so the id is not
     * readable here.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "accountId")
    private String accountId;
    @DatabaseField(columnName = "type")
    private int type;
    /**
     * Has no getter, like searchTime and createTime, so these three are written but never read
     * through this class.
     */
    @DatabaseField(columnName = "isDelete")
    private boolean isDelete;
    @DatabaseField(columnName = "searchTime")
    private long searchTime;
    @DatabaseField(columnName = "createTime")
    private long createTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
