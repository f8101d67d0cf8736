/*
 * Plain data holder for one time account, with getters and setters only. Being Serializable lets
 * it be put into an Intent or Bundle as a whole.
 */
package com.bellalia.mumcircle.entity;

import java.io.Serializable;

/**
 * A time account (duration-account/account/duration/getDetail): the company pool or one room.
 * time and usableTime are in seconds.
 */
public class DurationPoolInfo implements Serializable {
    /**
     * Seconds. The room details screen divides this by 60 with integer division, so 3599 shows as
     * 59 minutes.
     */
    private int time;
    private int usableTime;
    private String accountName;
    private String roomNumber;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getUsableTime() {
        return usableTime;
    }

    public void setUsableTime(int usableTime) {
        this.usableTime = usableTime;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }
}
