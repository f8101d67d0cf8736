/*
 * Holds one member row of a company meeting room, with a plain getter and setter for each of its
 * six string fields. Nothing is checked or derived, so any field may be null. Whether a row is a
 * user or a department is read only from userId.
 */
package com.bellalia.mumcircle.entity;

/**
 * A member of a company meeting room: a user, or a whole department when userId is empty.
 */
public class CompanyMeetingRoomUsersInfo {
    private String id;
    private String userId;
    private String name;
    private String headPic;
    private String orgName;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
