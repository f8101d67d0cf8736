/*
 * Parcelable tag group that carries an id, a name, a member count, two timestamps and a list of
 * ContactInfo members. writeToParcel and the protected Parcel constructor must handle the same six
 * fields in the same order, and CREATOR calls that constructor when Android rebuilds the object.
 * memberCount is stored on its own and is not derived from the member list.
 */
package com.bellalia.videolink.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 通讯录标签组
 */
public class LableGroupInfo implements Parcelable {
    private String id;
    private String tagName;
    private int memberCount;
    private long createTime;
    private long updateTime;
    private ArrayList<ContactInfo> tagMembers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public ArrayList<ContactInfo> getTagMembers() {
        return tagMembers;
    }

    public void setTagMembers(ArrayList<ContactInfo> tagMembers) {
        this.tagMembers = tagMembers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor; moving or adding a write
        // without the matching read shifts every later value.
        dest.writeString(this.id);
        dest.writeString(this.tagName);
        dest.writeInt(this.memberCount);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        // A null list is written as a marker that createTypedArrayList reads back as null, so null
        // survives the round trip; each ContactInfo is written by its own writeToParcel.
        dest.writeTypedList(this.tagMembers);
    }

    public LableGroupInfo() {
    }

    protected LableGroupInfo(Parcel in) {
        this.id = in.readString();
        this.tagName = in.readString();
        this.memberCount = in.readInt();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.tagMembers = in.createTypedArrayList(ContactInfo.CREATOR);
    }

    public static final Parcelable.Creator<LableGroupInfo> CREATOR = new Parcelable.Creator<LableGroupInfo>() {
        @Override
        public LableGroupInfo createFromParcel(Parcel source) {
            return new LableGroupInfo(source);
        }

        @Override
        public LableGroupInfo[] newArray(int size) {
            return new LableGroupInfo[size];
        }
    };
}
