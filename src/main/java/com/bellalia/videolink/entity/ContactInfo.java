/*
 * Holds one friend's user id, name, telephone and picture file name, and can be written into and
 * read from a Parcel so it travels in intents. writeToParcel and the Parcel constructor are a
 * pair: the constructor reads the fields back in the same order they were written. The values are
 * only set by reading, since there are no setters.
 */
package com.bellalia.videolink.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A friend of the user, as listed by the friends and label endpoints; passed between screens in
 * intents.
 */
public class ContactInfo implements Parcelable {
    private int userId;
    private String name;
    private String telephone;
    private String headPicFileName;

    public ContactInfo() {
    }

    /**
     * The read order must match writeToParcel exactly (int, then three strings); reordering either
     * side mixes up the fields after unparcelling.
     */
    protected ContactInfo(Parcel in) {
        userId = in.readInt();
        name = in.readString();
        telephone = in.readString();
        headPicFileName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(name);
        dest.writeString(telephone);
        dest.writeString(headPicFileName);
    }

    /**
     * 0 says the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when unparcelling; without it the
     * object cannot come back out of an intent.
     */
    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getHeadPicFileName() {
        return headPicFileName;
    }
}
