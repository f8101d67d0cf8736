package com.bellalia.dccommonlib.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "table_jsdata")
public class JSDataEntity {

    /**
     * ORMLite fills this from the database on insert, so callers leave it unset.
     */
    @DatabaseField(generatedId = true)
    public int _id;
    @DatabaseField(columnName = "userId")
    public String userId;
    @DatabaseField(columnName = "paramName")
    public String paramName;
    @DatabaseField(columnName = "paramValue")
    public String paramValue;
    @DatabaseField(columnName = "time")
    public String time;
    @Override
    public String toString() {
        return "JSDataEntity{" +
                "_id=" + _id +
                ", userId='" + userId + '\'' +
                ", paramName='" + paramName + '\'' +
                ", paramValue='" + paramValue + '\'' +
                '}';
    }
}
