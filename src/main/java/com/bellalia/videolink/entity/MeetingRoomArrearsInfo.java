/*
 * Carries the remaining usable time and an availability flag, read and written through plain
 * accessors with no checks or unit conversion.
 */
package com.bellalia.videolink.entity;

/**
 * 会议开启检查是否欠费实体类
 */
public class MeetingRoomArrearsInfo {

    // 可用时间剩余总时长
    private long availableTime;
    // 是否可用
    private boolean isAvailable;

    public long getAvailableTime() {
        return availableTime;
    }

    public void setAvailableTime(long availableTime) {
        this.availableTime = availableTime;
    }

    public boolean isIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(boolean available) {
        isAvailable = available;
    }
}
