/*
 * Holds a user found by search, with flags telling whether they are already a friend or already
 * have a friend application. Only existFriendApply has a setter, so that flag is the one field a
 * row can change in place after reading.
 */
package com.bellalia.videolink.entity;

/**
 * A platform user found by search.
 */
public class PlatformUserInfo {
    private int userId;
    private String name;
    private String telephone;
    private String headPicFileName;
    private boolean existFriend;
    private boolean existFriendApply;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getHeadPicFileName() {
        return headPicFileName;
    }

    public boolean isExistFriend() {
        return existFriend;
    }

    public boolean isExistFriendApply() {
        return existFriendApply;
    }

    public void setExistFriendApply(boolean existFriendApply) {
        this.existFriendApply = existFriendApply;
    }
}
