/*
 * Caches meeting user profiles per group and fetches missing ones in the background.
 * checkUserInfoForId returns a cached entry, or starts a fetch and returns null. On success the
 * profile is stored and a CommonUserUpdate event is posted so callers can look it up again. A
 * lock-guarded set of in-progress keys keeps fetches for the same user and group from overlapping.
 */
package com.bellalia.agoravideo.service;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bellalia.agoravideo.entity.VMeetingUser;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.event.CommonUserUpdate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class VMeetingUserInfoManager {

    private static final String TAG = "ImGroupUserInfoManager";

    private static VMeetingUserInfoManager instance;

    /**
     * Keyed by makeKey(id, groupId); filled by addNewInfo.
     */
    public HashMap<String, GroupInfo2Bean.Data.UserInfo> userMap = new HashMap<>();
    /**
     * Keys of fetches in progress; each read and write of it happens inside
     * synchronized(WORK_STATE).
     */
    private HashSet<String> WORK_STATE = new HashSet<>();
    private ExecutorService poolExecutor;


    public static synchronized VMeetingUserInfoManager getInstance() {
        if (instance == null) {
            instance = new VMeetingUserInfoManager();
            // Created once with the instance, under the class lock, with 10 threads; each task
            // only queues a network request.
            instance.poolExecutor = Executors.newFixedThreadPool(10);
        }
        return instance;
    }

    private boolean inWork(String id, String groupId) {
        synchronized (WORK_STATE) {
            return WORK_STATE.contains(makeKey(id, groupId));
        }
    }

    private String makeKey(String id, String groupId) {
        // For example, id 42 in group g1 gives "g1_42".
        return groupId + "_" + id;
    }

    public void removeUser(String id, String groupId) {
        userMap.remove(makeKey(id, groupId));
    }

    public GroupInfo2Bean.Data.UserInfo checkUserOnlyLocal(String id, String groupId) {
        return userMap.get(makeKey(id, groupId));
    }

    /**
     * Returns null while the profile is missing; the result arrives later through addNewInfo and
     * the posted event.
     */
    public GroupInfo2Bean.Data.UserInfo checkUserInfoForId(String id, String groupId) {
        GroupInfo2Bean.Data.UserInfo userInfo = userMap.get(makeKey(id, groupId));
        if (userInfo != null) {
            return userInfo;
        } else {
            // This unlocked check is only a quick skip, because FetchInfoThread checks again under
            // the lock before marking the key.
            if (!inWork(id, groupId))
                poolExecutor.submit(new FetchInfoThread(id, groupId));
        }
        return null;
    }


    private void fetchMeetingUserInfo(final String id, final String groupId) {
        SimpleResultListenerV2 edListener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String msg) {
                VMeetingUser data = JSON.parseObject(msg, VMeetingUser.class);
                // A response that parses to null stores nothing and posts no event.
                if (data == null) {
                    return;
                }

                GroupInfo2Bean.Data.UserInfo info = new GroupInfo2Bean.Data.UserInfo();
                info.id = data.agoraUserId;
                info.pic = data.userHeadPic;
                info.name = data.userName;
                info.gid = data.clientAppTag;
                info.userType = 100;
                info.realUserId = data.userId;

                addNewInfo(groupId, info);
            }

            @Override
            public void onDone() {
                synchronized (WORK_STATE) {
                    WORK_STATE.remove(makeKey(id, groupId));
                }
            }
        };

        String url = VChatUrls.meetingUserInfo();
        // The path is the base URL followed by groupId/id, for example g1/42.
        url += groupId + "/" + id;
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, url, edListener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }



    public void addNewInfo(String groupId, GroupInfo2Bean.Data.UserInfo info) {
        // Cached under info.id, which on a fetch is the returned agoraUserId and not the requested
        // id.
        userMap.put(makeKey(info.id, groupId), info);
        // Posted after the map is updated, so subscribers that read the cache find the new entry.
        EventBus.getDefault().post(new CommonUserUpdate(info));
    }

    private class FetchInfoThread implements Runnable {
        String id;
        String groupId;

        public FetchInfoThread(String id, String groupId) {
            this.id = id;
            this.groupId = groupId;
        }

        @Override
        public void run() {
            synchronized (WORK_STATE) {
                // inWork takes the same monitor again, which Java allows, so the check and the add
                // happen as one step.
                if (inWork(id, groupId))
                    return;
                WORK_STATE.add(makeKey(id, groupId));
            }

            // The request is queued outside the lock, and the key stays marked until the
            // listener's onDone removes it.
            fetchMeetingUserInfo(id, groupId);
        }
    }
}
