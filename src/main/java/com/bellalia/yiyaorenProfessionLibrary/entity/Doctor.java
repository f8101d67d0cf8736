/*
 * Holds one doctor, read from search answers and stored as an ORMLite row of yyr_pl_doctor. Only
 * the annotated fields become columns; skill, introduction and the friend and apply flags stay in
 * memory. Rows are keyed by the generated _id, while equals compares userId.
 */
package com.bellalia.yiyaorenProfessionLibrary.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A doctor found by hospital/department search; cached per logged-in user by DoctorDao.
 */
@DatabaseTable(tableName = "yyr_pl_doctor")
public class Doctor extends BaseSearch implements Serializable {

    /**
     * Generated by the database on insert; userId carries no unique mark, so the same doctor can
     * take several rows.
     */
    @DatabaseField(generatedId = true)
    public int _id;
    @DatabaseField(columnName = "userId")
    public String userId;
    @DatabaseField(columnName = "userloginid")
    public String userloginid;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "headPicFileName")
    public String headPicFileName;
    @DatabaseField(columnName = "hospital")
    public String hospital;
    @DatabaseField(columnName = "hospitalId")
    public String hospitalId;
    @DatabaseField(columnName = "departments")
    public String departments;
    @DatabaseField(columnName = "title")
    public String title;
    @DatabaseField(columnName = "telephone")
    public String telephone;
    @DatabaseField(columnName = "openId")
    public String openId;
    /** 擅长 */
    public String skill;
    /** 简介 */
    public String introduction;
    /** 1: already a friend */
    public int friend;
    public boolean existFriend;
    public boolean friendApply;
    public boolean existFriendApply;
    /** 1: agreed, 2: waiting */
    public int status;

    @Override
    public boolean equals(Object o) {
        // Only the other's userId is checked for null. If this.userId is null and the other's is
        // "7", the result is false.
        if (o instanceof Doctor && ((Doctor) o).userId != null) {
            return ((Doctor) o).userId.equals(userId);
        }
        // The other object is not a Doctor, or has no userId: only the same instance is equal.
        return super.equals(o);
    }
}
