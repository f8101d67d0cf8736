/*
 * Holds one friend application as read from the server, with a status and row type that the list
 * can change afterwards. setItemType and setName make it possible to fill a row without a server
 * record. existFriend has no getter; it is read directly as a public field.
 */
package com.bellalia.videolink.entity;

/**
 * A friend application; applyType 2 is one received, status 2 one agreed. itemType 1 marks a group
 * title row built by the list.
 */
public class ContactApplyInfo {
    private int id;
    private int applyType;
    private int status;
    private int itemType;
    private String name;
    private String telephone;
    private String headPicFileName;
    public boolean existException;

    public int getId() {
        return id;
    }

    public int getApplyType() {
        return applyType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getHeadPicFileName() {
        return headPicFileName;
    }
}
