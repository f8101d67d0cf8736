/*
 * Carries one user's profile (title, department, hospital, head picture, id and name) and passes
 * it between Android components as a Parcelable. The Parcel constructor and writeToParcel handle
 * the eight strings in one fixed order. A field added to one of them must be added to the other at
 * the same position.
 */
package com.bellalia.microschool.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellalia.common.http.BaseModel;

public class WxtCreatorModel extends BaseModel implements Parcelable {

    public String academicTitle;
    public String deptId;
    public String deptName;
    public String hospitalId;
    public String hospitalName;
    public String userHeadPic;
    public String userId;
    public String userName;

    /**
     * Leaves all eight fields null for callers to fill in.
     */
    public WxtCreatorModel() {

    }

    protected WxtCreatorModel(Parcel in) {
        academicTitle = in.readString();
        deptId = in.readString();
        deptName = in.readString();
        hospitalId = in.readString();
        hospitalName = in.readString();
        userHeadPic = in.readString();
        userId = in.readString();
        userName = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks up this static CREATOR field to rebuild instances, and
     * each call delegates to the Parcel constructor.
     */
    public static final Creator<WxtCreatorModel> CREATOR = new Creator<WxtCreatorModel>() {
        @Override
        public WxtCreatorModel createFromParcel(Parcel in) {
            return new WxtCreatorModel(in);
        }

        @Override
        public WxtCreatorModel[] newArray(int size) {
            return new WxtCreatorModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(academicTitle);
        dest.writeString(deptId);
        dest.writeString(deptName);
        dest.writeString(hospitalId);
        dest.writeString(hospitalName);
        dest.writeString(userHeadPic);
        dest.writeString(userId);
        dest.writeString(userName);
    }
}
