/*
 * The team id, the invitee's user id and name, and the invitation text.
 */
package com.bellalia.yiyaorenProfessionLibrary.request;

public class InviteeMemberToTeam {
    public String teamId;
    public String inviteeUserId;
    public String inviteeName;
    public String inviteInfo;
}
