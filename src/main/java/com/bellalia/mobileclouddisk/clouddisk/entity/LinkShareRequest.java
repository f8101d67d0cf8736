/*
 * Bean for a link-share request: fields are set through setters, then read back through getters,
 * with no checks.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

import java.util.List;

/**
 * JSON body of linkShare/addLinkShare.
 */
public class LinkShareRequest {
    private String accountId;
    private String parentId;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show up in this
     * request.
     */
    private List<String> resourceIds;
    /**
     * A String code, of the same type as FileShareTermInfo.timeType.
     */
    private String timeType;
    private String userId;
    /**
     * userId and userType are both Strings, so a type code is passed as text.
     */
    private String userType;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<String> getResourceIds() {
        return resourceIds;
    }

    public void setResourceIds(List<String> resourceIds) {
        this.resourceIds = resourceIds;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
