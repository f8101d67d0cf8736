package com.bellalia.mumcircle.entity;

/**
 * Monthly limit of a room (duration-account/account/duration/limitTime): the seconds it may still
 * use, null when it has no limit.
 */
public class MeetingUsableTimeInfo {
    private Integer usableTime;

    public Integer getUsableTime() {
        return usableTime;
    }

    public void setUsableTime(Integer usableTime) {
        this.usableTime = usableTime;
    }
}
