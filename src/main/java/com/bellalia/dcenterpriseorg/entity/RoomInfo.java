/*
 * Plain data holder for one meeting room: its number, company, volume and time limits, expiry
 * alongside server time, and int flags.
 */
package com.bellalia.dcenterpriseorg.entity;

public class RoomInfo {
    public String name;
    public String meetingNumber;
    public long expireTime;
    public long timeVolume;
    public int cubeVolume;
    public int activation;
    public String volumeType;
    public long serverTime;
    public int allowLongTermUse;
    public int upgradeEnable;
    public String type;
    public boolean _myRoom;
    public String companyId;
    public String companyName;
    public int systemCode;
}
