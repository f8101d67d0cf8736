/*
 * Holds conversation group ids and biz type codes, plus getters that choose ids by the current
 * user type read from UserInfoUtils. Other classes use these values to route chats, filter lists
 * and detect friend requests.
 */
package com.bellalia.yiyaorenim.im;

import android.text.TextUtils;

import com.bellalia.dccommonlib.Utils.UserInfoUtils;

public class SessionGroupId {

    public static final String VIDEO_MEETING = "pub_video_meeting";
    public static final String wjy_meeting = "pub_wjy_meeting";


    public static final String shixintong_system_feedback = "pub_017";
    public static final String system_pub_customer = "pub_customer";
    //好友
    public static final String gtype_friend = "16";
    public static final String gtype_shixitong = "17";

    public static final String system_feedback = "pub_016";//微接要的

    //系统通知
    public static final String system_notification = "GROUP_002";
    //群组
    public static final String gtype_group = "8";
    public static final String gtype_friend2doctor = "3_16";
    public static final String gtype_doctor_shixitong = "3_17";


    /**
     * Excluded from forward lists and routed to the invite screen instead of a chat.
     */
    public static final String system_addFriend = "GROUP_0001";

    /**
     * This type and add_FriendType1 are the first-group values that trigger an AddFriend event on
     * a group list update.
     */
    public static final String add_FriendType = "3_3";

    public static final String add_FriendType1 = "0_0";

    public static final String group_biztype = "0";

    //搜索界面：检索范围（混合代表所有会话列表）
    public static String[] getBizTypes() {
        // The current user type comes first, so the scope changes with the logged-in user; a new
        // array is built on each call.
        return new String[]{UserInfoUtils.getUserType(), gtype_friend2doctor, group_biztype, shixintong_system_feedback, system_pub_customer, gtype_doctor_shixitong};
    }

    //患者邀请好友的groupid
    public static String[] getAddFriendIds() {
        return new String[]{system_addFriend};
    }

    //3_3 系统好友申请通知
    public static String[] getAddBizTypes() {
        return new String[]{add_FriendType};
    }

    //请反馈给代表处，拥塞反馈
    public static String getPub_system_feedback() {
        // Shixuntong users get "pub_017"; every other user type, weijieyao included, gets
        // "pub_016".
        if (TextUtils.equals(UserInfoUtils.getUserType(), UserInfoUtils.UserType.SHIXUNTONG.getType() + "")) {
            return shixintong_system_feedback;
        } else if (TextUtils.equals(UserInfoUtils.getUserType(), UserInfoUtils.UserType.WEIJIEYAO.getType() + "")) {
            return system_feedback;
        }
        return system_feedback;
    }


    //不要显示在界面上的
    public static String[] getExceptIds() {
        // Returns null, so no ids are excluded.
        return null;
    }

    public static String getMeetingHelp() {
        // Shixuntong and unknown types get "pub_video_meeting"; only weijieyao gets
        // "pub_wjy_meeting".
        if (TextUtils.equals(UserInfoUtils.getUserType(), UserInfoUtils.UserType.SHIXUNTONG.getType() + "")) {
            return VIDEO_MEETING;
        } else if (TextUtils.equals(UserInfoUtils.getUserType(), UserInfoUtils.UserType.WEIJIEYAO.getType() + "")) {
            return wjy_meeting;
        }
        return VIDEO_MEETING;
    }

    //要增加入口头像的
    public static String[] getIds() {
        // Returns null, so no extra entry avatars are given.
        return null;
    }
}
