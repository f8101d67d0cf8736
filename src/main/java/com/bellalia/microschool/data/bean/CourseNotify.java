/*
 * Holds one learn-log entry as plain fields read and written through getters and setters. Which
 * fields carry meaning depends on action, and nothing here checks that they match it.
 */
package com.bellalia.microschool.data.bean;

/**
 * One entry of a course's learn log. action: 0 start, 1 reward, 2 screenshot, 9 end; other values show desc.
 */
public class CourseNotify {
    private int action;
    private String desc;
    /**
     * rewardAmount is kept as text, with its unit in rewardUnit, so any arithmetic on a reward
     * needs the amount parsed first.
     */
    private String parseUserName;
    private String rewardAmount;
    private String rewardUnit;
    private long time;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getParseUserName() {
        return parseUserName;
    }

    public void setParseUserName(String parseUserName) {
        this.parseUserName = parseUserName;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }

    public void setRewardUnit(String rewardUnit) {
        this.rewardUnit = rewardUnit;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
