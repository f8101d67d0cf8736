package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** A member of a meeting (invitee, participant). */
public class VMeetingUser implements Serializable {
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
