/*
 * Stores one seen-guide record per row in the ORMLite table UserGuideInfo. The id is generated by
 * the database, so nothing here prevents two rows for the same userId and role.
 */
package com.bellalia.microschool.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Marks that a user has seen the classroom guide for a role (0 teacher, 1 student).
 */
@DatabaseTable(tableName = "UserGuideInfo")
public class UserGuideInfo {
    /**
     * With generatedId, id stays 0 on a new object until the row is created.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String userId;
    @DatabaseField
    private int role;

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

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

}
