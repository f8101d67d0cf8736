/*
 * ORMLite entity for table_litterappaction, one row per action record keyed by id; each field maps
 * to a column of its own.
 */
package com.bellalia.dcAppPlatform.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "table_litterappaction")
public class LitterAction {

    /**
     * Primary key; ORMLite updates, deletes and id lookups match on this string.
     */
    @DatabaseField(id = true)
    public String id;
    @DatabaseField(columnName = "actionCode")
    public String actionCode;
    @DatabaseField(columnName = "actionType")

    public String actionType;
    @DatabaseField(columnName = "userId")

    public String userId;
    @DatabaseField(columnName = "roleCode")

    public String roleCode;
    @DatabaseField(columnName = "createTime")

    public String createTime;
    @DatabaseField(columnName = "updateTime")

    public String updateTime;
    @DatabaseField(columnName = "deleted")
    public String deleted;


    /**
     * The Java name differs from the column name, so raw queries and where clauses must use __id,
     * not orgId.
     */
    @DatabaseField(columnName = "__id")
    public String orgId;
    @DatabaseField(columnName = "freePasswordFlag")

    public String freePasswordFlag;
    @DatabaseField(columnName = "editable")
    public String editable;
    @DatabaseField(columnName = "weight")
    public int weight;

}
