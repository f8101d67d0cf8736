package com.bellalia.mobileclouddisk.clouddisk.entity;

/**
 * One target of the share grid: its label, icon and type code.
 */
public class PlatformModel {
    private String name;
    private int resId;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
