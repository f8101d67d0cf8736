/*
 * Common http BaseResponse whose list holds serializable YyrPlBasePersonData entries, each
 * extended with a team invitation: a record id, a team id, the inviter's and invitee's ids and
 * names, an int status and an update time.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取所有邀请加入别的圈子的列表
 */
public class YyrPlAllInviteToTeamListResponse extends com.bellalia.common.http.BaseResponse {

    public ArrayList<Data> list;

    public static class Data extends YyrPlBasePersonData implements Serializable{

        public String id;
        public String inviterUserId;
        public String inviterName;
        public String inviteeUserId;
        public String inviteeName;
        public int status;
        public long updateTime;
        public String teamId;

    }
}
