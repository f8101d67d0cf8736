/*
 * Holds the state of the one current video call in a lazily created singleton: room id, call type,
 * invite and participant lists, id mappings, meeting info and a ring player. Invites and joins
 * enter through addInvite, addInviteList, addUserList and updateUser into myInviteList and
 * allUserList, and most of these changes post an EventBus event. Removals go through removeInvite
 * and removeUser, which can end the call once only the local user is left. A main-looper Handler
 * runs delayed checks: an invitee not seen within 60 seconds is dropped, and a user still offline
 * after 110 seconds is removed, or the call is ended if that user is the local one. endCall
 * notifies the others and the server, then doLeaveChannel leaves the Agora channel and clearRoom
 * resets most call state for the next call.
 */
package com.bellalia.agoravideo;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.entity.VMeetingModeConfig;
import com.bellalia.agoravideo.entity.VMeetingOwnerState;
import com.bellalia.agoravideo.service.VMeetingUserInfoManager;
import com.bellalia.agoravideo.util.VChatRequestManager;
import com.bellalia.common.media.SoundPlayer;
import com.bellalia.common.utils.MeetingStateUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.VChatCallerCancelParam;
import com.bellalia.imsdk.entity.VChatInviteParam;
import com.bellalia.imsdk.entity.VChatRejectParam;
import com.bellalia.imsdk.net.EventSender;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.imsdk.utils.ImUtils;

import io.agora.openvcall.model.WorkerThread;
import io.agora.propeller.UserStatusData;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class AgoraVChatManager {
    private static AgoraVChatManager instance;

    private AgoraVChatManager() {
    }

    public synchronized static AgoraVChatManager getInstance() {
        if (instance == null) {
            instance = new AgoraVChatManager();
            // The ring player is created once with the singleton and outlives clearRoom, which
            // only stops it. It plays on the voice-call stream, so the ring follows the call
            // volume.
            instance.mSoundPlayer = new SoundPlayer(ImSdk.getInstance().context,
                    AudioManager.STREAM_VOICE_CALL);
        }
        return instance;
    }

    //检查用户调用接口 ,收到入会事件
    public static final int MSG_CHECK_INVITE = 101;
    //check userOffline
    public static final int MSG_USER_OFFLINE = 102;

    /**
     * Non-null while a call is active. AgoraVUtils.isBusy and getVideoManager both depend on it,
     * and clearRoom sets it back to null through setRoomId(null).
     */
    public String curRoomId;

    // -1 test_live , 1 单聊 .2 多聊.-2 doctorLive .-3 ownerLive
    public int videoType;
    /**
     * Compared with the login user id in isOwner.
     */
    public String callerId;
    //邀请列表
    public ArrayList<GroupInfo2Bean.Data.UserInfo> myInviteList = new ArrayList<>();
    //聊天列表 (入会时添加,退出时移除)
    public ArrayList<GroupInfo2Bean.Data.UserInfo> allUserList = new ArrayList<>();
    /**
     * Keeps every user added during a call, keyed by id, so their info is still available after
     * they leave allUserList. It is filled only when removeUserImmediately is false (videoType >=
     * 0) and is emptied by clearRoom.
     */
    public HashMap<String, GroupInfo2Bean.Data.UserInfo> backUpMap = new HashMap<>();
    public long startTime;
    public int streamId;
    //缩窗状态
    public boolean isInChat;
    public boolean isInInvite;
    //发起方.主播
    public int createState;

    //记录自己的网络状况
    public int meUpNetworkState, meDownNetworkState;
    /**
     * Emptied together with the two network-state fields in clearRoom.
     */
    public List<Integer> networkStateList = new ArrayList<>();
    public boolean meOffLine;
    public boolean meFirstJoined;
    public SoundPlayer mSoundPlayer;

    public boolean isAudience;

    /**
     * Runs on the main looper, so list changes and toasts from delayed checks happen on the UI
     * thread. Both message kinds posted here carry the string user id in msg.obj.
     */
    private Handler mHandler = new Handler(ImSdk.getInstance().context.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String uId = (String) msg.obj;
            // A null result means the video manager holds no entry for this id. getVideoManager
            // may also build a new manager here if the room changed.
            UserStatusData u = getVideoManager().getUserData(uId);
            switch (msg.what) {
                case MSG_CHECK_INVITE:
                    // An invitee who still has no video entry 60 seconds after being invited is
                    // dropped from both lists, because removeInvite also removes the user, and a
                    // toast names them. If the invite was already removed, removeInvite returns
                    // null and no toast is shown.
                    if (u == null) {
                        GroupInfo2Bean.Data.UserInfo user = removeInvite(uId);
                        if (user != null) {
                            ToastUtil.showToast(ImSdk.getInstance().context,
                                    user.name + ImSdk.getInstance().context.getString(
                                            R.string.vchat_old_not_joined));
                        }
                    }
                    break;
                case MSG_USER_OFFLINE:
                    // Acts only if the user is still marked offline when the 110-second delay
                    // ends, so a user who came back in between is kept.
                    if (u != null && u.offLine) {
                        if (TextUtils.equals(ImUtils.getLoginUserId(), uId)) {
                            // In videoType -1 the local user going offline does not end the call.
                            if (videoType == -1) {
                                return;
                            }

                            passiveEndCall();
                        } else {
                            // Other users are removed with a "quit" toast, and this removal may
                            // itself end the call.
                            removeUser(uId, true);
                        }
                    }
                    break;
            }
        }
    };

    private AgoraVideoManager videoManager;

    /**
     * The listener does nothing when focus changes. It exists so the same object can be passed to
     * requestAudioFocus and later to abandonAudioFocus.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {

                @Override
                public void onAudioFocusChange(int focusChange) {

                }
            };

    public void setRoomId(String strRoomId) {
        setRoomId(strRoomId, 0);
    }

    /**
     * A non-null id starts a call: the IM layer keeps its websocket during pause, and voice-call
     * audio focus is taken. A null id undoes both. videoType is overwritten on every call, so the
     * one-argument form resets it to 0.
     */
    public void setRoomId(String strRoomId, int videoType) {
        this.curRoomId = strRoomId;

        this.videoType = videoType;

        AudioManager audioManager = (AudioManager) ImSdk.getInstance().context.getSystemService(
                Context.AUDIO_SERVICE);

        if (strRoomId != null) {
            ImPolling.getInstance().setUseWsOnPause(true);
            ImPolling.getInstance().toggleWsAssist(true);

            audioManager.requestAudioFocus(audioFocusChangeListener,
                    AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN);
        } else {
            audioManager.abandonAudioFocus(audioFocusChangeListener);

            ImPolling.getInstance().setUseWsOnPause(false);
            ImPolling.getInstance().toggleWsAssist(false);
        }
    }

    /**
     * Must run after the channel is left, as doLeaveChannel does. It destroys the video manager
     * and resets call state so the next setRoomId starts from defaults. curGroupId and
     * intStringPool are left as they are.
     */
    public void clearRoom() {
        if (videoManager != null) {
            videoManager.destroy();
        }

        createState = 0;
        isAudience = false;
        callerId = null;
        streamId = 0;
        docInfo = null;
        wwHappyInfo = null;
        // Replaced with a fresh object rather than null, so addManagerToList, which dereferences
        // meetingInfo without a check, still works after a call ends.
        meetingInfo = new VMeetingInfoVO();
        modeConfig = null;
        stopRing();
        setRoomId(null);
        isInChat = false;

        MeetingStateUtils.setVideoMeetingState(6);

        allUserList.clear();
        myInviteList.clear();
        intIdMap.clear();
        backUpMap.clear();
        startTime = 0;

        // Cancels every pending 60 s invite check and 110 s offline check, so a stale message
        // cannot remove users from, or end, the next call.
        mHandler.removeCallbacksAndMessages(null);

        meUpNetworkState = 0;
        meDownNetworkState = 0;
        networkStateList.clear();

        meOffLine = false;
        meFirstJoined = false;
        soundOnly = false;

        // Nulled after destroy above, so the next getVideoManager builds a new manager for the
        // next room.
        videoManager = null;
        encoderConfiguration = null;

        VMeetingUserInfoManager.getInstance().userMap.clear();

        VChatFloatService.startWork(ImSdk.getInstance().context, VChatFloatService.ACTION_CLOSE);

        showPluginSet.clear();
    }

    /**
     * Entries are keyed by id, so a later user with the same id overwrites an earlier one.
     */
    public void addUsers(Map<String, GroupInfo2Bean.Data.UserInfo> uMap,
                         List<GroupInfo2Bean.Data.UserInfo> uList) {
        for (GroupInfo2Bean.Data.UserInfo userInfo : uList) {
            uMap.put(userInfo.id, userInfo);
        }
    }

    /**
     * A new invitee is appended and gets its own 60-second MSG_CHECK_INVITE. Inviting an existing
     * invitee again only replaces the entry and starts no new timer. In both cases updateUser also
     * puts the user into allUserList, but no invite-change event is posted here.
     */
    public void addInvite(GroupInfo2Bean.Data.UserInfo u) {
        int index = getInviteIndex(u.id);
        if (index < 0) {
            myInviteList.add(u);

            Message msg = mHandler.obtainMessage(MSG_CHECK_INVITE);
            msg.obj = u.id;
            mHandler.sendMessageDelayed(msg, 60 * 1000);//60s
        } else {
            myInviteList.set(index, u);
        }

        updateUser(u);
    }

    /**
     * Each new id gets its own 60-second check, and one invite-change event is posted for the
     * whole set. The full set, including ids already invited, then goes to addUserList, which
     * skips ids already in allUserList.
     */
    public void addInviteList(HashSet<GroupInfo2Bean.Data.UserInfo> set) {
        for (GroupInfo2Bean.Data.UserInfo u : set) {
            int index = getInviteIndex(u.id);
            if (index < 0) {
                myInviteList.add(u);

                Message msg = mHandler.obtainMessage(MSG_CHECK_INVITE);
                msg.obj = u.id;
                mHandler.sendMessageDelayed(msg, 60 * 1000);//60s
            }
        }

        EventBus.getDefault().post(new AgoraVInviteChangeEvent());

        addUserList(set);
    }

    /**
     * Like the one-argument form, but the local user is never invited, and users already in
     * allUserList are skipped when ignoreExistsUser is true. The whole set is still handed to
     * addUserList afterwards.
     */
    public void addInviteList(HashSet<GroupInfo2Bean.Data.UserInfo> set, boolean ignoreExistsUser) {
        for (GroupInfo2Bean.Data.UserInfo u : set) {
            if (ignoreExistsUser && getUserIndex(u.id) >= 0) {
                continue;
            }

            if (ImUtils.getLoginUserId().equals(u.id)) {
                continue;
            }

            int index = getInviteIndex(u.id);
            if (index < 0) {
                myInviteList.add(u);

                Message msg = mHandler.obtainMessage(MSG_CHECK_INVITE);
                msg.obj = u.id;
                mHandler.sendMessageDelayed(msg, 60 * 1000);//60s
            }
        }

        EventBus.getDefault().post(new AgoraVInviteChangeEvent());

        addUserList(set);
    }

    /**
     * Null input is ignored and ids already listed are skipped. One user-change event is posted
     * even when nothing was added.
     */
    public void addUserList(Collection<GroupInfo2Bean.Data.UserInfo> uList) {
        if (uList == null) {
            return;
        }

        for (GroupInfo2Bean.Data.UserInfo u : uList) {
            int index = getUserIndex(u.id);
            if (index < 0) {
                allUserList.add(u);

                if (!removeUserImmediately()) {
                    backUpMap.put(u.id, u);
                }
            }
        }

        EventBus.getDefault().post(new AgoraVUserChangeEvent());
    }

    /**
     * Same rule as addUserList for a single user, but no event is posted.
     */
    public void addUser(GroupInfo2Bean.Data.UserInfo u) {
        int index = getUserIndex(u.id);
        if (index < 0) {
            allUserList.add(u);

            if (!removeUserImmediately()) {
                backUpMap.put(u.id, u);
            }
        }
    }

    /**
     * Linear search by id. Returns -1 when the id is absent, which callers use to tell an add from
     * a replace.
     */
    public int getInviteIndex(String uId) {
        for (int i = 0; i < myInviteList.size(); i++) {
            if (myInviteList.get(i).id.equals(uId)) {
                return i;
            }
        }

        return -1;
    }

    public int getUserIndex(String uId) {
        for (int i = 0; i < allUserList.size(); i++) {
            if (allUserList.get(i).id.equals(uId)) {
                return i;
            }
        }

        return -1;
    }

    public void updateUser(GroupInfo2Bean.Data.UserInfo u) {
        updateUser(u, true);
    }

    /**
     * An existing entry is replaced in place, which keeps the list order. A missing user is
     * appended only when add is true, yet backUpMap is updated in either case.
     */
    public void updateUser(GroupInfo2Bean.Data.UserInfo u, boolean add) {
        int index = getUserIndex(u.id);
        if (index < 0) {
            if (add) {
                allUserList.add(u);
            }
        } else {
            allUserList.set(index, u);
        }

        if (!removeUserImmediately()) {
            backUpMap.put(u.id, u);
        }
    }

    public GroupInfo2Bean.Data.UserInfo removeInvite(String uId) {
        return removeInvite(uId, true);
    }

    /**
     * An empty id returns null. The invite-change event is posted only when an invite was actually
     * removed. With rmUser the user also leaves allUserList, which can end the call.
     */
    public GroupInfo2Bean.Data.UserInfo removeInvite(String uId, boolean rmUser) {
        if (TextUtils.isEmpty(uId)) {
            return null;
        }

        GroupInfo2Bean.Data.UserInfo removed = null;

        int index = getInviteIndex(uId);
        if (index >= 0) {
            removed = myInviteList.get(index);
            myInviteList.remove(index);

            if (rmUser) {
                removeUser(uId);
            }

            EventBus.getDefault().post(new AgoraVInviteChangeEvent());
        }

        return removed;
    }

    public GroupInfo2Bean.Data.UserInfo removeUser(String uId) {
        return removeUser(uId, false);
    }

    /**
     * Hides the user's video view, drops the Agora entry, then removes the user from allUserList
     * and posts a remove event. If the list is left empty, or holds only the local user, and the
     * call type ends when empty, the call is ended. Example: the list is [me, A] in a videoType 1
     * call; removing A leaves [me], so passiveEndCall runs.
     */
    public GroupInfo2Bean.Data.UserInfo removeUser(String uId, boolean showToast) {
        if (TextUtils.isEmpty(uId)) {
            return null;
        }
        GroupInfo2Bean.Data.UserInfo removed = null;

        UserStatusData data = getVideoManager().getUserData(uId);
        if (data != null) {
            // The view reference may hold nothing, so both the reference and its target are
            // checked.
            if (data.mView != null && data.mView.get() != null) {
                data.mView.get().setVisibility(View.GONE);
            }

            getVideoManager().mUsers.remove(data);
        }

        final int index = getUserIndex(uId);

        // The upper-bound check guards the remove below in addition to the -1 result from
        // getUserIndex.
        if (index >= 0 && index < allUserList.size()) {
            removed = allUserList.get(index);

            if (showToast) {
                ToastUtil.showToast(ImSdk.getInstance().context,
                        removed.name + ImSdk.getInstance().context.getString(R.string.vchat_old_already_quit_video));
            }

            allUserList.remove(index);

            EventBus.getDefault().post(new AgoraVUserRemoveEvent(uId));

            boolean isEmpty = false;

            if (allUserList.size() == 0) {
                isEmpty = true;
            } else if (allUserList.size() == 1 && TextUtils.equals(
                    ImUtils.getLoginUserId(), allUserList.get(0).id)) {
                isEmpty = true;
            }

            if (isEmpty && endWhenEmpty()) {
                passiveEndCall();
            }
        }

        return removed;
    }

    /**
     * Sends the local user's rejection to the other invited users. The reject param is sent as
     * JSON under "invite", and the recipients are joined as "id|". For example, users [me, A, B]
     * give "A|B|". userList wins over idList; if both are null, the event goes out with an empty
     * id string.
     */
    public static void sendRejectEvent(VChatInviteParam iParam, int eventId, int reason) {
        VChatRejectParam rParam = new VChatRejectParam();
        rParam.roomId = iParam.roomId;
        rParam.gid = iParam.gid;
        rParam.rejectId = ImUtils.getLoginUserId();
        rParam.reason = reason;

        EventSender eventSender = EventSender.getInstance(ImSdk.getInstance().context);
        Map<String, String> parmas = new HashMap<>();
        parmas.put("invite", JSON.toJSONString(rParam));
        String ids = "";

        if (iParam.userList != null) {
            for (GroupInfo2Bean.Data.UserInfo uInfo : iParam.userList) {
                if (ImUtils.getLoginUserId().equals(uInfo.id)) {
                    continue;
                }

                ids += uInfo.id + "|";
            }
        } else if (iParam.idList != null) {
            for (String id : iParam.idList) {
                if (ImUtils.getLoginUserId().equals(id)) {
                    continue;
                }

                ids += id + "|";
            }
        }

        eventSender.sendEvent(eventId, ids, parmas);
    }

    /**
     * Returns the manager for curRoomId, destroying a cached one that belongs to a different room.
     */
    public AgoraVideoManager getVideoManager() {
        if (videoManager != null) {
            if (!TextUtils.equals(curRoomId, videoManager.roomId)) {
                videoManager.destroy();
                videoManager = null;
            }
        }

        if (null == videoManager) {
            if (AgoraVideoSdk.getInstance().getWorkerThread() == null) {
                // without a worker thread the manager is handed out but not kept
                return new AgoraVideoManager(curRoomId);
            }

            videoManager = new AgoraVideoManager(curRoomId);
        }

        return videoManager;
    }

    /**
     * In int-id mode the string is parsed directly, and a non-numeric id gives 0. Otherwise the
     * value comes from intIdMap, and 0 is returned for an unknown id.
     */
    public int getIntId(String strId) {
        if (AgoraVideoSdk.isIntId) {
            return AgoraVUtils.getIntId(strId);
        } else {
            Integer id = intIdMap.get(strId);
            return id == null ? 0 : id;
        }
    }

    public ConcurrentHashMap<String, Integer> intIdMap = new ConcurrentHashMap<>();
    /**
     * In int-id mode, keeps one String per numeric id, so getStrId returns the same instance for
     * repeated lookups.
     */
    public ConcurrentHashMap<Integer, String> intStringPool = new ConcurrentHashMap<>();

    /**
     * Only new keys are added; an existing mapping is never overwritten. A null map is ignored.
     */
    public void updateIdMap(HashMap<String, Integer> map) {
        if (map == null) {
            return;
        }

        for (String key : map.keySet()) {
            if (intIdMap.containsKey(key)) {
                continue;
            }

            intIdMap.put(key, map.get(key));
        }
    }

    /**
     * Reverse of getIntId. In int-id mode the number becomes its decimal string, for example 42
     * becomes "42". Otherwise intIdMap is scanned for the first key with that value, and null is
     * returned when none matches.
     */
    public String getStrId(int intId) {
        if (AgoraVideoSdk.isIntId) {
            if (!intStringPool.containsKey(intId)) {
                intStringPool.put(intId, String.valueOf(intId));
            }

            return intStringPool.get(intId);
        }

        for (Map.Entry<String, Integer> entry : intIdMap.entrySet()) {
            if (intId == entry.getValue()) {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Builds the recipient string from allUserList without the local user, then counts Agora users
     * who are neither offline nor the local user. With none online, event 33 and
     * VChatRequestManager.end are used; otherwise event 35 and exit are used. videoType -1 sends
     * neither. The channel is left and state cleared even when mUsers is null.
     */
    public void endCall() {
        List<UserStatusData> mUsers = getVideoManager().mUsers;

        if (mUsers != null) {
            String ids = "";
            for (GroupInfo2Bean.Data.UserInfo uInfo : AgoraVChatManager.getInstance().allUserList) {
                //过滤自己
                if (ImUtils.getLoginUserId().equals(uInfo.id)) {
                    continue;
                }

                ids += uInfo.id + "|";
            }

            //实时存在用户列表中,最简单的
            int onLineCounts = 0;

            for (UserStatusData user : mUsers) {
                if (user.offLine) {
                    continue;
                }
                if (ImUtils.getLoginUserId().equals(getStrId(user.mUid))) {
                    continue;
                }

                onLineCounts++;
            }

            if (videoType != -1) {
                if (onLineCounts == 0) {
                    exitCallEvent(ids, 33);
                    VChatRequestManager.end(String.valueOf(curRoomId));
                } else {
                    exitCallEvent(ids, 35);
                    VChatRequestManager.exit(String.valueOf(curRoomId));
                }
            }

            EventBus.getDefault().post(new AgoraVEndEvent(curRoomId));
        }

        doLeaveChannel();
    }

    /**
     * Nothing is sent when there are no other users. The cancel param carries the local user,
     * curGroupId and the numeric room id.
     */
    private void exitCallEvent(String ids, int eventId) {
        if (TextUtils.isEmpty(ids)) {
           return;
        }

        VChatCallerCancelParam cancelParam = new VChatCallerCancelParam();
        cancelParam.fromUSerId = ImUtils.getLoginUserId();
        cancelParam.gid = getInstance().curGroupId;
        cancelParam.roomId = getInstance().getIntRoomId();

        Map<String, String> params = new HashMap<>();
        params.put("invite", JSON.toJSONString(cancelParam));

        EventSender.getInstance(ImSdk.getInstance().context).sendEvent(eventId, ids, params);
    }

    /**
     * When a worker thread exists, leaves its channel, stops the local preview and tears the
     * thread down. clearRoom runs in every case.
     */
    public void doLeaveChannel() {
        WorkerThread thread = AgoraVideoSdk.getInstance().getWorkerThread();
        if (thread != null) {
            thread.leaveChannel(thread.getEngineConfig().mChannel);
            thread.preview(false, null, 0);

            AgoraVideoSdk.getInstance().deInitWorkerThread();
        }

        getInstance().clearRoom();
    }

    //该方法.只能被动调用
    public void passiveEndCall() {
        // Asks the attached call screen, if there is one, to quit before the normal end sequence
        // runs.
        if (getVideoManager().act != null) {
            getVideoManager().act.quitCall(true);
        }

        endCall();
    }

    /**
     * The 110-second delay gives the user time to come back. Callers can cancel the check with
     * removeMessages(MSG_USER_OFFLINE, uId).
     */
    public void onUserOffline(String uId) {
        Message msg = mHandler.obtainMessage(MSG_USER_OFFLINE);
        msg.obj = uId;
        mHandler.sendMessageDelayed(msg, 110000);
    }

    public static class AgoraVEndEvent {
        public String roomId;

        public AgoraVEndEvent(String roomId) {
            this.roomId = roomId;
        }
    }

    public static class AgoraVUserRemoveEvent {
        public String userId;

        public AgoraVUserRemoveEvent(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Plays the raw resource video_call_incoming through the voice-call player built in
     * getInstance.
     */
    public void startRing() {
        mSoundPlayer.play(Uri.parse("android.resource://" + ImSdk.getInstance().context.getPackageName()
                + "/raw/" + "video_call_incoming"));
    }

    public void stopRing() {
        mSoundPlayer.stop();
    }

    public static class AgoraVUserChangeEvent {//列表数据更新.随时准备上屏
    }

    public static class AgoraVUserEmptyEvent {//列表为空
    }

    public static class AgoraVInviteChangeEvent {
    }

    public static class AgoraVNetChangeEvent {
    }

    public static class AgoraVLayoutEvent {
    }

    public static class AgoraVRequestTokenEvent {
    }

    public static class AgoraVTokenWillExpireEvent {
    }

    public static class AgoraVCameraErrEvent {
    }

    public static class AgoraVSilenceChangeEvent {
        public boolean silence;

        public AgoraVSilenceChangeEvent(boolean silence) {
            this.silence = silence;
        }
    }

    /**
     * Handler matches obj by identity, so the same object that was posted must be passed, not an
     * equal copy.
     */
    public void removeMessages(int what, Object obj) {
        mHandler.removeMessages(what, obj);
    }

    public boolean isOwner() {
        if (ImUtils.getLoginUserId().equals(callerId)) {
            return true;
        }

        return false;
    }

    public boolean isOwnerLiveMode() {
        return videoType == -3;
    }

    /**
     * Call types >= 0 end once nobody else is left. For any videoType, exactly one of this and
     * removeUserImmediately is true.
     */
    public boolean endWhenEmpty() {
        return videoType >= 0;
    }

    /**
     * Negative call types skip backUpMap and never end the call just because the list is empty.
     */
    public boolean removeUserImmediately() {
        //docLive videoLive testMeeting
        return videoType < 0;
    }

    //是否具有广播权限
    public boolean canBroadcast() {
        return !isAudience;
    }

    public boolean canManage() {
        // Role value 1 is treated as manager. A null meetingInfo gives false.
        return meetingInfo != null && meetingInfo.currentUserRole == 1;
    }

    /**
     * Null or non-numeric ids give 0, for example "abc" gives 0 and "12345" gives 12345.
     */
    public int getIntRoomId() {
        if (curRoomId == null) {
            return 0;
        }

        try {
            return Integer.parseInt(curRoomId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public VMeetingOwnerState.VMeetingDocInfo docInfo;
    public VMeetingOwnerState.VMeetingHappyInfo wwHappyInfo;
    public VMeetingInfoVO meetingInfo = new VMeetingInfoVO();
    public String curGroupId;

    public boolean soundOnly;
    public VideoEncoderConfiguration encoderConfiguration;

    /**
     * Duplicates are not checked, so adding the same id twice stores it twice. removeManager
     * removes one occurrence per call.
     */
    public void addManagerToList(String managerId) {
        if (meetingInfo.managerIds == null) {
            meetingInfo.managerIds = new ArrayList<>();
        }

        meetingInfo.managerIds.add(managerId);
    }

    public void removeManager(String managerId) {
        if (meetingInfo.managerIds == null) {
            return;
        }

        meetingInfo.managerIds.remove(managerId);
    }

    /**
     * Picks the flag for the local user's role in this order: audience, then manager, then
     * compere. A null config allows everything.
     */
    public boolean checkMeConfig(VMeetingModeConfig.RoleConfig config) {
        if (config == null) {
            return true;
        }

        if (isAudience) {
            return config.audience;
        }

        if (canManage()) {
            return config.manager;
        }

        return config.compere;
    }

    /**
     * Emptied by clearRoom at the end of each call.
     */
    public HashSet<String> showPluginSet = new HashSet<>();
    public VMeetingModeConfig modeConfig;

    /**
     * Created lazily with defaults. clearRoom nulls it, so the next call starts with a fresh
     * config.
     */
    public VMeetingModeConfig getModeConfig() {
        if (modeConfig == null) {
            modeConfig = new VMeetingModeConfig();
        }

        return modeConfig;
    }
}
