/*
 * Plain holder of the sponsor's display name and head picture address, both null until set and
 * never checked.
 */
package com.bellalia.wwhappy.data;

/**
 * The sponsor of an activity.
 */
public class HappyUser {
    private String name;
    private String headPic;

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
}
