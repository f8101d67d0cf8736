package com.bellalia.android.auto.router.YiyaorenIMapi.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A company meeting room (cloud room or hardware box) as the room APIs return it; node marks a
 * group title row in the room lists.
 */
public class RoomInfo implements Serializable {
    public String id;
    public String roomNumber;
    public String roomName;
    public String companyId;
    /** 0 cloud room, 1 hardware room. */
    public int type;
    public String numberType;
    /** "cube" for a room paid by volume. */
    public String volumeType;
    /** -1 is unlimited. */
    public int cubeVolume;
    public long timeVolume;
    public long serverTime;
    public long expireTime;
    /** 0 means the company pays. */
    public int wayPay;
    /** Monthly limit in minutes, null when none. */
    public Integer monthUseMinute;
    public ArrayList<String> userIds = new ArrayList<>();
    public ArrayList<String> deptIds = new ArrayList<>();
    public boolean node;

    public String getId() {
        return id;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getNumberType() {
        return numberType;
    }

    public long getTimeVolume() {
        return timeVolume;
    }

    public int getWayPay() {
        return wayPay;
    }

    public void setWayPay(int wayPay) {
        this.wayPay = wayPay;
    }

    public boolean isNode() {
        return node;
    }
}
