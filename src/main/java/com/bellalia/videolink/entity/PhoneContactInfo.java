/*
 * Holds one phone book entry and two flags about its number. Every field has a setter, so an entry
 * can be built from phone book data and then marked as already a friend or as already having a
 * friend application.
 */
package com.bellalia.videolink.entity;

/**
 * A contact read from the phone book, marked when the number is already a friend.
 */
public class PhoneContactInfo {
    private String name;
    private String phone;
    private boolean existFriend;
    private boolean existFriendApply;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isExistFriend() {
        return existFriend;
    }

    public void setExistFriend(boolean existFriend) {
        this.existFriend = existFriend;
    }

    public boolean isExistFriendApply() {
        return existFriendApply;
    }

    public void setExistFriendApply(boolean existFriendApply) {
        this.existFriendApply = existFriendApply;
    }
}
