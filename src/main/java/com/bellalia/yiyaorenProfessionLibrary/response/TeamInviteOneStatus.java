/*
 * One team invitation record: the team's id, name and logo, the inviter and invitee as id and name
 * pairs, the invite message, a string status with display text, and two long timestamps.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

/**
 * 单个获取圈子邀请状态
 */
public class TeamInviteOneStatus {

    public String id;
    public String recordType;
    public String teamId;
    public String teamName;
    public String logoImage;
    public String inviterUserId;
    public String inviterUserName;
    public String inviteeUserId;
    public String inviteeUserName;
    public String inviteInfo;
    public String status;
    public String showInfo;
    public long inviteTime;
    public long createTime;

}
