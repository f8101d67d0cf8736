/*
 * Maps one discussion comment to the ORMLite table discuss, keyed by id. Six fields are columns.
 * microSchoolUser has no annotation, so ORMLite neither writes nor reads it, and a Discuss built
 * from a table row has it null until it is set.
 */
package com.bellalia.microschool.data.db;

import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One comment in a course's discussion (table discuss). The sender is looked up and attached, not stored.
 */
@DatabaseTable(tableName = "discuss")
public class Discuss {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String courseId;
    @DatabaseField
    private String content;
    @DatabaseField
    private long sendTime;
    /**
     * Only the sender's id is stored. It is the value that can be matched against
     * MicroSchoolUser.userId to find the sender.
     */
    @DatabaseField
    private String sendUserId;
    @DatabaseField
    private boolean hasReply;
    /**
     * Held only in memory. After a reload from the table, the sender has to be looked up and set
     * again.
     */
    private MicroSchoolUser microSchoolUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public boolean isHasReply() {
        return hasReply;
    }

    public void setHasReply(boolean hasReply) {
        this.hasReply = hasReply;
    }

    public MicroSchoolUser getMicroSchoolUser() {
        return microSchoolUser;
    }

    public void setMicroSchoolUser(MicroSchoolUser microSchoolUser) {
        this.microSchoolUser = microSchoolUser;
    }

}
