/*
 * Builds each meeting API url by joining a fixed relative path to PollingURLs.IM_BASE_URL through
 * makeUrl, so the accessors differ only in the path they pass. Callers that need an id append it
 * themselves, which is why the paths meant for that end in "/"; for example,
 * VChatRequestManager.end adds the room id to meetingV2End().
 */
package com.bellalia.agoravideo.util;

import com.bellalia.imsdk.net.PollingURLs;

/**
 * Urls of the meeting API, on the app's server (PollingURLs.IM_BASE_URL, set from AppConfig).
 * Those that callers extend with ids end with "/".
 */
public class VChatUrls {

    /** path relative to the server; a leading "/" is dropped. */
    public static String makeUrl(String path) {
        // Removes every leading slash, not just one, so "//meeting/x" becomes "meeting/x"; an
        // empty or all-slash path ends as "" and the result is the bare base url. A null path
        // throws NullPointerException here.
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        // No separator is added at this point, so the join between base and path depends entirely
        // on how the base url ends.
        return PollingURLs.IM_BASE_URL + path;
    }

    /**
     * Paths ending in "/" take an id straight after them; VChatRequestManager.exit builds
     * meetingV2Leave() + roomId + "/" + user id, giving base +
     * "meeting/v2/info/leave/<roomId>/<userId>".
     */
    public static String meetingV2QueryInfo() { return makeUrl("meeting/v2/info/queryInfo/"); }
    public static String meetingV2QueryRoomNumber() { return makeUrl("meeting/v2/info/queryRoomNumber/"); }
    /**
     * Paths without a trailing slash, like this one, are complete as returned; appending an id
     * directly would run it into the last segment, as in ".../queryPrivate42".
     */
    public static String meetingV2QueryPrivate() { return makeUrl("meeting/v2/info/queryPrivate"); }
    public static String meetingV2MyPersonalRoom() { return makeUrl("meeting/v2/info/myPersonalRoom/"); }
    public static String meetingV2Join() { return makeUrl("meeting/v2/info/join/"); }
    /**
     * Unlike the v2 join above, the v3 join has no trailing slash, so the two are not
     * interchangeable for callers that append an id.
     */
    public static String meetingV3Join() { return makeUrl("meeting/v3/info/join"); }
    public static String meetingV3Edit() { return makeUrl("meeting/v3/info/edit/"); }
    public static String meetingV2Begin() { return makeUrl("meeting/v2/info/begin/"); }
    /**
     * VChatRequestManager.end posts to this url plus the room id; room "42" gives base +
     * "meeting/v2/info/end/42".
     */
    public static String meetingV2End() { return makeUrl("meeting/v2/info/end/"); }
    public static String meetingV2Del() { return makeUrl("meeting/v2/info/del/"); }
    public static String meetingV2Leave() { return makeUrl("meeting/v2/info/leave/"); }
    public static String meetingV2Manage() { return makeUrl("meeting/v2/info/manage"); }
    public static String meetingV2SaveState() { return makeUrl("meeting/v2/info/saveState"); }
    public static String meetingV2TotalTime() { return makeUrl("meeting/v2/info/totalTime/"); }
    public static String meetingV2UploaStats() { return makeUrl("meeting/v2/info/uploadStats"); }
    public static String meetingV2HangUpUser() { return makeUrl("meeting/v2/user/hangUp"); }
    public static String meetingV2AdminInvite() { return makeUrl("meeting/v2/user/adminInvite"); }
    public static String meetingV2ApplyHandUp() { return makeUrl("meeting/v2/user/applyHandUp/"); }
    public static String meetingV2CancelHandUp() { return makeUrl("meeting/v2/user/cancelHandUp/"); }
    public static String meetingV3OnlineUsers() { return makeUrl("meeting/v3/user/onlineList"); }
    public static String meetingV3HandUpList() { return makeUrl("meeting/v3/user/handUpList/"); }
    public static String meetingV3OfflineUsers() { return makeUrl("meeting/v3/user/offlineList/"); }
    public static String meetingV3ApplyJoin() { return makeUrl("meeting/v3/info/applyJoin"); }
    public static String meetingV3CancelJoinApply() { return makeUrl("meeting/v3/info/cancelJoinApply"); }
    public static String meetingV3ReplyJoinApply() { return makeUrl("meeting/v3/info/replyJoinApply"); }
    public static String meetingV3AgreeHandUp() { return makeUrl("meeting/v3/user/agreeHandUp"); }
    public static String meetingV3ChangeRole() { return makeUrl("meeting/v3/user/changeRole"); }
    public static String meetingV3SilenceUser() { return makeUrl("meeting/v3/user/silence"); }
    public static String meetingV2GiftSend() { return makeUrl("meeting/v2/gift/send"); }
    public static String meetingUserInfo() { return makeUrl("meeting/user/info/"); }
    public static String meetingCallUser() { return makeUrl("meeting/call/callUser"); }
    public static String meetingCallAllUser() { return makeUrl("meeting/call/callAllUser/"); }
    public static String meetingCallBack() { return makeUrl("meeting/call/callBack"); }
    public static String meetingPushInfo() { return makeUrl("meeting/push/info/"); }
    public static String addInvitation() { return makeUrl("meeting/invitation/add"); }
    public static String getMeetingInviteText() { return makeUrl("meeting/invitation/text/"); }
    public static String chatMsgList() { return makeUrl("meeting/chat/msgList"); }
    public static String chatSendMsg() { return makeUrl("meeting/chat/sendMsg"); }
    public static String chatPraise() { return makeUrl("meeting/chat/praise"); }
    public static String meetingDepartmentList() { return makeUrl("meeting/department/list/"); }
    public static String checkDepartmentPermission() { return makeUrl("meeting/department/checkPermission/"); }
    public static String bigDataReport() { return makeUrl("meeting/bigData/report"); }
    public static String collectDpiGrade() { return makeUrl("meeting/bigData/collectDpiGrade"); }
}
