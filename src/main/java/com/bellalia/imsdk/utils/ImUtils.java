package com.bellalia.imsdk.utils;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Small helpers of the IM: the signed-in user, image options, clicks, mentions, durations. */
public class ImUtils {
    private static long lastClick;
    private static DisplayImageOptions normalOptions;
    private static DisplayImageOptions circleOptions;

    public static String getLoginUserId() {
        String id = ImSdk.getInstance().userId;
        return id == null ? "" : id;
    }

    /** A group's members: its creator and managers (the conversation's groupUsers), then the others the chat stored (role 3). */
    public static List<GroupInfo2Bean.Data.UserInfo> groupMembers(String groupId) {
        List<GroupInfo2Bean.Data.UserInfo> out = groupManagers(groupId);
        for (GroupInfo2Bean.Data.UserInfo u : com.bellalia.imsdk.db.dao.GroupUserInfoDao.queryGroupUserInfo(groupId)) {
            boolean known = false;
            for (GroupInfo2Bean.Data.UserInfo m : out) known |= m.id != null && m.id.equals(u.id);
            if (!known) out.add(u);
        }
        return out;
    }

    /** A group's creator and managers: the conversation's groupUsers (the members of role 3 come by role from im/group/users). */
    public static List<GroupInfo2Bean.Data.UserInfo> groupManagers(String groupId) {
        ChatGroupPo po = new com.bellalia.imsdk.db.dao.ChatGroupDao().queryForId(groupId);
        List<GroupInfo2Bean.Data.UserInfo> managers = po == null ? null : JSON.parseArray(po.groupUsers, GroupInfo2Bean.Data.UserInfo.class);
        return managers == null ? new java.util.ArrayList<>() : managers;
    }

    public static DisplayImageOptions getNormalImageOptions() {
        if (normalOptions == null) {
            normalOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        return normalOptions;
    }

    public static DisplayImageOptions getAvatarCircleImageOptions() {
        if (circleOptions == null) {
            circleOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .showImageForEmptyUri(com.bellalia.imsdk.R.drawable.avatar_normal).showImageOnFail(com.bellalia.imsdk.R.drawable.avatar_normal)
                    .showImageOnLoading(com.bellalia.imsdk.R.drawable.avatar_normal)
                    .displayer(new RoundedBitmapDisplayer(1000)).build();
        }
        return circleOptions;
    }

    /** True for a second tap within 500 ms. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < 500;
        lastClick = now;
        return fast;
    }

    public static boolean isAtChar(char c) {
        return c == '@' || c == '＠';
    }

    /** 75 -> "01:15", 3700 -> "01:01:40". */
    public static String formatSeconds(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    /** The member userId of a group (from its groupUsers), or null. */
    public static GroupInfo2Bean.Data.UserInfo findUser(ChatGroupPo po, String userId) {
        if (po == null || po.groupUsers == null || userId == null) {
            return null;
        }
        List<GroupInfo2Bean.Data.UserInfo> users = JSON.parseArray(po.groupUsers, GroupInfo2Bean.Data.UserInfo.class);
        if (users == null) {
            return null;
        }
        for (GroupInfo2Bean.Data.UserInfo u : users) {
            if (userId.equals(u.id)) {
                return u;
            }
        }
        return null;
    }

    public static Map<String, GroupInfo2Bean.Data.UserInfo> userList2UserInfoMap(List<GroupInfo2Bean.Data.UserInfo> list) {
        Map<String, GroupInfo2Bean.Data.UserInfo> map = new HashMap<>();
        if (list != null) {
            for (GroupInfo2Bean.Data.UserInfo u : list) {
                map.put(u.id, u);
            }
        }
        return map;
    }
}
