package com.bellalia.videolink.entity;

/**
 * One duration account record; direction 2 is a top-up, 1 a consumption; time in seconds.
 */
public class ConsumerRecordInfo {
    private int direction;
    private int time;
    private String timeTotal;
    private String remark;
    private String updateTime;

    public int getDirection() {
        return direction;
    }

    public int getTime() {
        return time;
    }

    public String getTimeTotal() {
        return timeTotal;
    }

    public String getRemark() {
        return remark;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
