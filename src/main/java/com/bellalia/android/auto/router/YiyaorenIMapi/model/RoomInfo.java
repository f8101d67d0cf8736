package com.bellalia.android.auto.router.YiyaorenIMapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A company meeting room (cloud room or hardware box) as the room APIs return it; node marks a
 * group title row in the room lists. Parcelable: the room screens pass it as the "roomInfo" extra.
 */
public class RoomInfo implements Parcelable {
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
    /** The room is the user's own device number (its name cannot be changed). */
    public boolean isSelfDeviceNumber;
    public String passWord;

    public RoomInfo() {
    }

    protected RoomInfo(Parcel in) {
        id = in.readString();
        roomNumber = in.readString();
        roomName = in.readString();
        companyId = in.readString();
        type = in.readInt();
        numberType = in.readString();
        volumeType = in.readString();
        cubeVolume = in.readInt();
        timeVolume = in.readLong();
        serverTime = in.readLong();
        expireTime = in.readLong();
        wayPay = in.readInt();
        monthUseMinute = (Integer) in.readValue(Integer.class.getClassLoader());
        userIds = in.createStringArrayList();
        deptIds = in.createStringArrayList();
        node = in.readInt() != 0;
        isSelfDeviceNumber = in.readInt() != 0;
        passWord = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(roomNumber);
        dest.writeString(roomName);
        dest.writeString(companyId);
        dest.writeInt(type);
        dest.writeString(numberType);
        dest.writeString(volumeType);
        dest.writeInt(cubeVolume);
        dest.writeLong(timeVolume);
        dest.writeLong(serverTime);
        dest.writeLong(expireTime);
        dest.writeInt(wayPay);
        dest.writeValue(monthUseMinute);
        dest.writeStringList(userIds);
        dest.writeStringList(deptIds);
        dest.writeInt(node ? 1 : 0);
        dest.writeInt(isSelfDeviceNumber ? 1 : 0);
        dest.writeString(passWord);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel in) {
            return new RoomInfo(in);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };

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
