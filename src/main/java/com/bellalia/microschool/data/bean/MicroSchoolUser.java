/*
 * Maps a classroom user onto the ORMLite table MicroSchoolUser, with each annotated field as one
 * column and userId as the primary key. Because userId is the id field, a second record with the
 * same userId cannot exist as a separate row.
 */
package com.bellalia.microschool.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user as the classroom shows it (name, avatar, title, hospital); cached in micro_school.db keyed by userId.
 */
@DatabaseTable(tableName = "MicroSchoolUser")
public class MicroSchoolUser {
    /**
     * ORMLite finds and updates rows by this field, so it has to be set before an update or a
     * lookup by id.
     */
    @DatabaseField(id = true)
    private String userId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private String hospital;
    @DatabaseField
    private String positionalTitles;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getPositionalTitles() {
        return positionalTitles;
    }

    public void setPositionalTitles(String positionalTitles) {
        this.positionalTitles = positionalTitles;
    }

}
