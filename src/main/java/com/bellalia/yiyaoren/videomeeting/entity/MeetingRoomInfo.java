package com.bellalia.yiyaoren.videomeeting.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A meeting room (meeting number) the user may use: personal or company, billed by time
 * (volumeType "time", timeVolume seconds left, -1 unlimited) or by size (volumeType "cube",
 * cubeVolume parties, -1 unlimited, valid until expireTime).
 */
public class MeetingRoomInfo implements Serializable {
    public String id;
    public String meetingNumber;
    public String name;
    /** "personal" or "company" */
    public String type;
    /** "time" or "cube" */
    public String volumeType;
    public long timeVolume;
    public int cubeVolume;
    public long expireTime;
    public long serverTime;
    public int allowLongTermUse;
    public int activation;
    public String systemCode;

    public boolean isTimeRoom() {
        return "time".equals(volumeType);
    }

    public boolean isCubeRoom() {
        return "cube".equals(volumeType);
    }

    public boolean isPersonal() {
        return "personal".equals(type);
    }

    /** The room's name, else its number. */
    public String makeName() {
        return TextUtils.isEmpty(name) ? meetingNumber : name;
    }
}
