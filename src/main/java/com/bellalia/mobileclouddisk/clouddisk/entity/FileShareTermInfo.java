package com.bellalia.mobileclouddisk.clouddisk.entity;

/**
 * One share validity term of shareResource/validityList, e.g. name "7天" with its timeType code.
 */
public class FileShareTermInfo {
    private String name;
    private String timeType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }
}
