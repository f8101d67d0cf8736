/*
 * Bean for one share receiver, holding a time and a nested User with a name and a head picture
 * file name.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

/**
 * One receiver of a share (shareResource/receiveShareRecord): who received it and when.
 */
public class ShareUserInfo {
    private long createTime;
    /**
     * Null until set.
     */
    private User user;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Static, so a User is created on its own, with no enclosing ShareUserInfo instance.
     */
    public static class User {
        private String name;
        private String headPicFileName;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadPicFileName() {
            return headPicFileName;
        }

        public void setHeadPicFileName(String headPicFileName) {
            this.headPicFileName = headPicFileName;
        }
    }
}
