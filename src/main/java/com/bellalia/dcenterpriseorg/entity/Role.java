/*
 * ORMLite maps this class to the tb_role table, one row per role, with the role's string id, name
 * and owning organization id.
 */
package com.bellalia.dcenterpriseorg.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 组织角色表（由 DCEnterpriseOrgLike 建表）
 */
@DatabaseTable(tableName = "tb_role")
public class Role implements Serializable {
    @DatabaseField(generatedId = true, columnName = "_id")
    public int _id;
    @DatabaseField(columnName = "id")
    public String id;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "orgId")
    public String orgId;
}
