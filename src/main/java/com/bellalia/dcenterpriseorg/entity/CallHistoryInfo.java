/*
 * OrmLite row of tb_call_history holding a call partner's display fields, a soft-delete flag and
 * two timestamps. The full contact lives in the entity column as Gson JSON: setEntity serialises a
 * CompanyContactListEntity and getEntityObj parses a new one back, so edits to the returned object
 * are not kept until setEntity is called again.
 */
package com.bellalia.dcenterpriseorg.entity;

import com.bellalia.common.utils.GsonUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 最近通话记录，一个 userId 一行；isDelete 为软删除标记。
 * 联系人本身以 JSON 存在 entity 列中。
 */
@DatabaseTable(tableName = "tb_call_history")
public class CallHistoryInfo implements Serializable {
    /**
     * generatedId: new rows leave this at 0 and the database assigns the value on insert.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    @DatabaseField(columnName = "userId")
    private String userId;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "nikeName")
    private String nikeName;
    @DatabaseField(columnName = "headUrl")
    private String headUrl;
    @DatabaseField(columnName = "userType")
    private int userType;
    @DatabaseField(columnName = "entity")
    private String entity;
    /**
     * Marks a row as deleted while the record stays in the table.
     */
    @DatabaseField(columnName = "isDelete")
    private boolean isDelete;
    @DatabaseField(columnName = "callTime")
    private long callTime;
    @DatabaseField(columnName = "createTime")
    private long createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setEntity(CompanyContactListEntity entity) {
        // Null clears the column; otherwise the whole entity, including its fields that have no
        // column of their own, is stored as JSON.
        this.entity = entity == null ? null : GsonUtil.getGson().toJson(entity);
    }

    public CompanyContactListEntity getEntityObj() {
        // Each call parses a fresh object from the stored JSON; a null column gives null.
        return entity == null ? null : GsonUtil.getGson().fromJson(entity, CompanyContactListEntity.class);
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
