/*
 * Describes a screen share by meeting, Agora user and screen id. The factory builds one from a
 * meeting user.
 */
package com.bellalia.agoravideo.entity;

import com.bellalia.imsdk.entity.GroupInfo2Bean;

public class RecentScreenShareInfo {
    public String id;
    public String appId;
    public String meetingId;
    public int agoraUserId;
    public int screenId;
    public long createTime;
    public String userId;

    public static RecentScreenShareInfo fromVMeetingUser(GroupInfo2Bean.Data.UserInfo vMeetingUser) {
        RecentScreenShareInfo info = new RecentScreenShareInfo();
        try {
            // The user's string id is parsed as the Agora uid and reused as screenId, so "1023"
            // gives 1023 for both. A non-numeric id leaves both at 0, and only userId is filled.
            info.agoraUserId = Integer.parseInt(vMeetingUser.id);
            info.screenId = info.agoraUserId;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        info.userId = vMeetingUser.realUserId;
        return info;
    }
}
