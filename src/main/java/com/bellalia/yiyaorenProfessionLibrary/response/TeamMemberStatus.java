/*
 * Two lists of the same InvitePeople shape, one for members and one for invites awaiting
 * confirmation; each entry carries a record id, a user id, an inviter id and an invitee id.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

import java.util.ArrayList;

public class TeamMemberStatus {

    public ArrayList<InvitePeople> members;
    public ArrayList<InvitePeople> waitConfirmInvites;

    public static class InvitePeople{
        public String id;
        public String userId;
        public String inviterUserId;
        public String inviteeUserId;
    }
}
