/*
 * Picks the activity class an intent should open for a conversation: first by conversation type,
 * then by group id, then by the group object's own type, logging analytics events along the way.
 * The class is set against DApplicationLike.app, and one id launches a screen directly. It also
 * collects the other members' user ids from the two settings adapters.
 */
package com.bellalia.yiyaorenim.im;

import android.content.Intent;
import android.text.TextUtils;

import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.proxy.YiyaorenProfessionLibraryapiPaths;
import com.bellalia.dcAppPlatform.utils.UmengUtils;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.yiyaorenim.YiyaorenImLike;
import com.bellalia.yiyaorenim.im.adapter.YyrImAllSetingAdapter;
import com.bellalia.yiyaorenim.im.adapter.YyrImSetingAdapter;
import com.bellalia.yiyaorenim.im.model.YyrImSettingItem;
import com.bellalia.yiyaorenim.im.ui.activity.FeedbackChatActivity;
import com.bellalia.yiyaorenim.im.ui.activity.IMFriendActivity;
import com.bellalia.yiyaorenim.im.ui.activity.IMFriendToDoctorActivity;
import com.bellalia.yiyaorenim.im.ui.activity.IMShixuntongToDoctorFriendActivity;
import com.bellalia.yiyaorenim.im.ui.activity.ImGroupChatActivity;
import com.bellalia.yiyaorenim.im.ui.activity.ImNotifyActivity;
import com.bellalia.yiyaorenim.im.ui.activity.WjyMeetChatActivity;

import java.util.ArrayList;

public class ImOpenUtils {
    public static final String TAG = "ImOpenUtils";

    /**
     * Type must not be null, since a switch on a null String throws; "16" and "17" share the
     * friend screen, "3_16" also logs a read-message event, and unknown types return null.
     */
    public static Class getClassForType(String type) {
        switch (type) {
            case SessionGroupId.gtype_friend:
            case SessionGroupId.gtype_shixitong: {
                return IMFriendActivity.class;
            }
            case SessionGroupId.gtype_friend2doctor: {
                //统计
                UmengUtils.UmengEvent(CommonImUMData.UM_IM_READMESSAGE);
                return IMFriendToDoctorActivity.class;
            }
            case SessionGroupId.gtype_doctor_shixitong:
                return IMShixuntongToDoctorFriendActivity.class;
            case SessionGroupId.gtype_group:
                return ImGroupChatActivity.class;
        }
        return null;
    }

    /**
     * Order matters because several special ids also start with "pub_": for a shixuntong user
     * "pub_017" reaches FeedbackChatActivity, but "pub_wjy_meeting" is not that user's meeting id
     * and falls through to ImNotifyActivity.
     */
    public static Class getClassForId(String groupId) {
        if (TextUtils.equals(groupId, SessionGroupId.system_notification)) {
            //统计
            UmengUtils.UmengEvent(CommonImUMData.UM_IM_NOTICE);
            return ImNotifyActivity.class;
        } else if (TextUtils.equals(groupId, SessionGroupId.getPub_system_feedback())) {
            UmengUtils.UmengEvent(CommonImUMData.UM_IM_NUM_GROUP);
            return FeedbackChatActivity.class;
        } else if (TextUtils.equals(groupId, SessionGroupId.getMeetingHelp())) {
            UmengUtils.UmengEvent(CommonImUMData.UM_IM_MEET_ASSISTANT);
            return WjyMeetChatActivity.class;
        } else if (TextUtils.equals(groupId, SessionGroupId.system_addFriend)) {
            // This id opens the invite screen itself and returns null, so the caller sets no class
            // for it.
            YiyaorenProfessionLibraryapiPaths.YyrPlAllInviteToFriendActivity.create().start(YiyaorenImLike.app.getApplicationContext());
            return null;
        } else if (!TextUtils.isEmpty(groupId) && groupId.startsWith("pub_")) {
            return ImNotifyActivity.class;
        }
        return null;
    }


    /**
     * Returns true once the intent has a class; the intent must carry a ChatGroupPo under
     * "intent_extra_group_param" whenever the type matches or no id matches, since its type field
     * is read.
     */
    public static boolean setOpenImClass(String type, String groupId, Intent intent) {
        Class clazz = getClassForType(type);
        if (clazz != null) {
            intent.setClass(DApplicationLike.app, clazz);
            ChatGroupPo po = (ChatGroupPo) intent.getSerializableExtra("intent_extra_group_param");
            // Group type 2 logs the group read event and type 1 the friend read event; others log
            // nothing.
            if (po.type == 2) {
                //统计
                UmengUtils.UmengEvent(CommonImUMData.UM_IM_READMESSAGE_GROUP);
            } else if (po.type == 1) {
                //统计
                UmengUtils.UmengEvent(CommonImUMData.UM_IM_READMESSAGE);
            }
            return true;
        }
        // May start the invite screen as a side effect even though it returns null.
        clazz = getClassForId(groupId);
        if (clazz != null) {
            intent.setClass(DApplicationLike.app, clazz);
            return true;
        }
        ChatGroupPo po = (ChatGroupPo) intent.getSerializableExtra("intent_extra_group_param");
        // Last fallback: a group of type 2 opens the friend screen; anything else leaves the
        // intent unchanged and returns false.
        if (po.type == 2) {
            intent.setClass(DApplicationLike.app, IMFriendActivity.class);
            return true;
        }
        return false;
    }

    //获取群聊人
    public static ArrayList<String> getUserId(YyrImSetingAdapter im) {
        // Keeps only USER items with userInfo and skips the current user; a null adapter or data
        // gives an empty list, and items me, A, B give [A, B].
        ArrayList<String> list = new ArrayList<>();
        if (im == null || im.getDatas() == null) {
            return list;
        }
        String userId = DcUserDB.getUserId();
        for (int i = 0; i < im.getDatas().size(); i++) {
            if (im.getDatas().get(i).extra == YyrImSettingItem.Extra.USER && im.getDatas().get(i).userInfo != null) {
                if (!TextUtils.equals(userId, im.getDatas().get(i).userInfo.id) && im.getDatas().get(i).userInfo != null) {
                    list.add(im.getDatas().get(i).userInfo.id);
                }
            }
        }
        return list;
    }

    //获取群聊人
    public static ArrayList<String> getUserId(YyrImAllSetingAdapter im) {
        // Same filtering as the other overload, for the all-members adapter.
        ArrayList<String> list = new ArrayList<>();
        if (im == null || im.getDatas() == null) {
            return list;
        }
        String userId = DcUserDB.getUserId();
        for (int i = 0; i < im.getDatas().size(); i++) {
            if (im.getDatas().get(i).extra == YyrImSettingItem.Extra.USER && im.getDatas().get(i).userInfo != null) {
                if (!TextUtils.equals(userId, im.getDatas().get(i).userInfo.id) && im.getDatas().get(i).userInfo != null) {
                    list.add(im.getDatas().get(i).userInfo.id);
                }
            }
        }
        return list;
    }
}
