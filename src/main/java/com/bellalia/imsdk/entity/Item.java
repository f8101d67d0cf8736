package com.bellalia.imsdk.entity;

import java.io.Serializable;

/** A cell of a group's member grid: a user, or the add / delete button (extra). */
public class Item implements Serializable {
    public enum Extra {
        NONE, ADD, DELETE
    }

    public String userId;
    public String name;
    public String avatarImageUri;
    public int userType;
    public boolean isUser;
    public boolean isShowDelete;
    public Extra extra = Extra.NONE;

    public Item() {
    }

    public Item(Extra extra) {
        this.extra = extra;
    }
}
