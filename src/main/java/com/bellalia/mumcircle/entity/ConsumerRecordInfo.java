/*
 * Plain data holder for one change to a time account, with a getter and setter per field and no
 * logic.
 */
package com.bellalia.mumcircle.entity;

/**
 * One change of a time account: direction 2 gain, 1 deduction; times in seconds.
 */
public class ConsumerRecordInfo {
    private int direction;
    private String remark;
    /**
     * Seconds moved by this change; for example, 600 is ten minutes. Read it together with
     * direction to tell a gain from a deduction.
     */
    private int time;
    private int timeTotal;
    /**
     * Kept as the server's string, with no parsing here.
     */
    private String updateTime;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTimeTotal() {
        return timeTotal;
    }

    public void setTimeTotal(int timeTotal) {
        this.timeTotal = timeTotal;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
