/*
 * One user's role in a team, with a list of TeamHeader entries. The outer roleType is an int,
 * while TeamHeader.roleType is a String.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

import java.util.List;

public class TeamRole {
    public String userId;
    public String teamId;
    public int roleType;
    public long  updateTime;
    public List<TeamHeader> teamHeader;
    public class TeamHeader{
        public String userId;
        public String avatar;
        public String roleType;
        public String name;
    }
}
