package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** A member of a meeting (invitee, participant). */
public class VMeetingUser implements Serializable {
    /** The id the video tiles use: the Agora uid when known, else the user id. */
    public String checkAgoraIdList() {
        return agoraUserId != null && !agoraUserId.isEmpty() ? agoraUserId : userId;
    }

    /** The member as the IM's user lists hold it. */
    public com.bellalia.imsdk.entity.GroupInfo2Bean.Data.UserInfo toImUser() {
        com.bellalia.imsdk.entity.GroupInfo2Bean.Data.UserInfo u = new com.bellalia.imsdk.entity.GroupInfo2Bean.Data.UserInfo();
        u.id = userId;
        u.realUserId = userId;
        u.name = userName;
        u.userName = userName;
        u.pic = userHeadPic;
        return u;
    }

    public String id;
    public String userId;
    public String agoraUserId;
    public String userName;
    public String userHeadPic;
    public String academicTitle;
    public String deptId;
    public String deptName;
    public String hospitalId;
    public String hospitalName;
    public String clientAppId;
    public String clientAppTag;
    public int callStatus;
}
