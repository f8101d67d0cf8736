/*
 * Parcelable record of an assistant, holding identity, avatar, invitation status and professional
 * fields, so it can travel in Intents and Bundles. The parcel constructor reads fields in exactly
 * the order writeToParcel writes them: academicTitle, deptName, hospitalName, inviteStatus,
 * userHeadPic, userId, userName. Changing one side without the other shifts every later field.
 */
package com.bellalia.microschool.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WxtAssistModel implements Parcelable
{
    public String userId;
    /**
     * 用户真实姓名
     */
    public String userName;
    /**
     * 用户头像
     */
    public String userHeadPic;
    /**
     * 成员邀请状态
     * 0-未处理 1-已同意 2-已拒绝 3-已取消（老师再次发起邀请之前状态为1的助理）
     */
    public String inviteStatus;

    /**
     * 职称
     */
    public String academicTitle;

    /**
     * 科室
     */
    public String deptName;

    /**
     * 医院名
     */
    public String hospitalName;

    /**
     * Leaves every field null.
     */
    public WxtAssistModel()
    {

    }

    /**
     * Parameters follow the parcel order, not the order the fields are declared in, so callers
     * must match this signature carefully.
     */
    public WxtAssistModel(String academicTitle, String deptName, String hospitalName, String inviteStatus, String userHeadPic, String userId, String userName)
    {
        this.academicTitle = academicTitle;
        this.deptName = deptName;
        this.hospitalName = hospitalName;
        this.inviteStatus = inviteStatus;
        this.userHeadPic = userHeadPic;
        this.userId = userId;
        this.userName = userName;
    }

    protected WxtAssistModel(Parcel in)
    {
        academicTitle = in.readString();
        deptName = in.readString();
        hospitalName = in.readString();
        inviteStatus = in.readString();
        userHeadPic = in.readString();
        userId = in.readString();
        userName = in.readString();
    }

    @Override
    public int describeContents()
    {
        // Zero because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(academicTitle);
        dest.writeString(deptName);
        dest.writeString(hospitalName);
        dest.writeString(inviteStatus);
        dest.writeString(userHeadPic);
        dest.writeString(userId);
        dest.writeString(userName);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances; newArray returns an array filled
     * with nulls.
     */
    public static final Creator<WxtAssistModel> CREATOR = new Creator<WxtAssistModel>()
    {
        @Override
        public WxtAssistModel createFromParcel(Parcel in)
        {
            return new WxtAssistModel(in);
        }

        @Override
        public WxtAssistModel[] newArray(int size)
        {
            return new WxtAssistModel[size];
        }
    };
}
