/*
 * Bridges video-call engine callbacks to the meeting UI, a per-uid user list and a statistics
 * recorder. Engine events arrive through the registered AGEventHandler; most UI work is posted
 * onto a main-looper Handler before touching views or the IAgoraUi. Joins, leaves, mute changes
 * and media stats update the UserStatusData entries in mUsers and the shared AgoraVChatManager
 * singleton, then ask the UI to re-layout. Each notable event is also written as a comma-separated
 * row to VMeetingBigDataManager, and a one-second Handler timer drives its timestamp check and
 * grade calculation. The constructor registers the handler and starts the timer; destroy() stops
 * the timer and unregisters the handler.
 */
package com.bellalia.agoravideo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.bellalia.agoravideo.util.AgoraVideoUtils;
import com.bellalia.agoravideo.util.EmptyRtcEngine;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.utils.ImUtils;

import io.agora.openvcall.model.AGEventHandler;
import io.agora.openvcall.model.WorkerThread;
import io.agora.openvcall.ui.AgoraTestLiveCore;
import io.agora.openvcall.ui.IAgoraUi;
import io.agora.propeller.UserStatusData;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Owns one meeting's engine event handling. The constructor needs ImSdk's context to already
 * exist, because it builds the Handler from its main looper.
 */
public class AgoraVideoManager {

    /**
     * UI callback target; it may be null at any time, so every use below is guarded by a null
     * check.
     */
    public IAgoraUi act;
    /**
     * One entry per engine uid, written from callback code and from main-thread runnables; a
     * copy-on-write list lets those loops iterate a snapshot without throwing when another thread
     * adds an entry.
     */
    public final CopyOnWriteArrayList<UserStatusData> mUsers = new CopyOnWriteArrayList<>();
    /**
     * Latest local video stats from the extra callback, replaced on every report.
     */
    public IRtcEngineEventHandler.LocalVideoStats mLocalStats;

    public String roomId;

    private volatile boolean mAudioMuted = false;

    public VMeetingBigDataManager bigDataManager;

    private Handler mHandler;
    /**
     * Message code for the one-second statistics tick scheduled in the constructor.
     */
    private final int MSG_UPDATE_TIME = 1001;
    /**
     * Set by destroy() and checked in handleMessage so a tick that was already dequeued does
     * nothing and does not reschedule.
     */
    private boolean destroyed;

    /**
     * Numeric form of the login user id, parsed lazily in doHandleExtraCallback and used in the
     * local stats rows; it stays 0 while parsing fails.
     */
    private int myIntUid;

    /**
     * Receives engine events; the visible overrides either post UI work to mHandler or delegate to
     * helpers that post.
     */
    private AGEventHandler mEventHandler = new AGEventHandler() {

        @Override
        public void onExtraCallback(final int type, final Object... data) {
            // Every extra callback is moved to the main thread before the type switch runs, so
            // doHandleExtraCallback always runs on the Handler's looper.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    doHandleExtraCallback(type, data);
                }
            });
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            // In owner live mode, streams from anyone but the caller are muted and get no render
            // view.
            if (skipInLiveMode(uid)) {
                return;
            }
            doRenderRemoteUi(uid);
        }

        @Override
        public void onWarning(final int warn) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (act != null) {
                        act.onWarning(warn);
                    }
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
            // The uid is masked to an unsigned long for logging, so an engine uid of -1 prints as
            // 4294967295.
            Logger.d("onJoinChannelSuccess", channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
            bigDataManager.gradeCalcTs = System.currentTimeMillis();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Setting meFirstJoined here means later connection-lost handling only toasts
                    // once a first join has succeeded.
                    AgoraVChatManager.getInstance().meFirstJoined = true;
                    setMeOnline(uid);
                }
            });
            bigDataManager.gradeCalcTs = System.currentTimeMillis();
            // Join-success row ending in 0; rejoin writes the same shape ending in 2, and lost
            // connection ending in 1.
            bigDataManager.save("3," + getMeetingId() + "," + uid + ",0");
        }

        @Override
        public void onRejoinChannelSuccess(String channel, final int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setMeOnline(uid);
                }
            });
            // Clears the flag that the connection-lost branch of the extra callback sets.
            bigDataManager.connectionLost = false;
            bigDataManager.save("3," + getMeetingId() + "," + uid + ",2");
            if (act != null) {
                act.onRejoin();
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // Row "4,...,1" records a remote leave; the matching join row below ends in 0.
            doRemoveRemoteUi(uid);
            bigDataManager.save("4," + getMeetingId() + "," + uid + ",1");
        }

        @Override
        public void onUserJoin(int uid, int elapsed) {
            super.onUserJoin(uid, elapsed);
            AgoraVChatManager.getInstance().stopRing();
            // When createState is 2, the first remote join resets it to 0, turns on the
            // speakerphone and posts an un-silence event.
            if (AgoraVChatManager.getInstance().createState == 2) {
                AgoraVChatManager.getInstance().createState = 0;
                rtcEngine().setEnableSpeakerphone(true);
                EventBus.getDefault().post(new AgoraVChatManager.AgoraVSilenceChangeEvent(false));
            }
            // Skipped users are not added to mUsers and get no join row.
            if (skipInLiveMode(uid)) {
                return;
            }
            // Adds a placeholder entry with no view; doRenderRemoteUi attaches a renderer view
            // once the first video frame is decoded.
            if (getUserData(uid) == null) {
                UserStatusData data = new UserStatusData(uid, null, 0, 0);
                mUsers.add(data);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AgoraVChatManager manager = AgoraVChatManager.getInstance();
                    // Cancels messages queued on the manager with codes 101 and 102 for this user,
                    // since the user has now arrived.
                    manager.removeMessages(101, manager.getStrId(uid));
                    manager.removeMessages(102, manager.getStrId(uid));
                    String uidStr = manager.getStrId(uid);
                    // A user unknown to the manager is resolved from backUpMap first, then from
                    // the stored group's members, and finally built from the id alone.
                    if (manager.getUserIndex(uidStr) < 0) {
                        GroupInfo2Bean.Data.UserInfo user = manager.backUpMap.get(uidStr);
                        if (user == null) {
                            user = ImUtils.findUser(new ChatGroupDao().queryForId(AgoraVChatManager.getInstance().curGroupId), uidStr);
                        }
                        if (user == null) {
                            // The fallback uses the string id as both id and name and sets
                            // localFake on it.
                            user = new GroupInfo2Bean.Data.UserInfo(uidStr, uidStr, null);
                            user.localFake = true;
                        }
                        AgoraVChatManager.getInstance().addUser(user);
                    } else {
                        // A user already in the manager's list is taken out of the pending
                        // invites; only when an invite was removed is a "joined" toast shown with
                        // the user's name.
                        GroupInfo2Bean.Data.UserInfo user = manager.removeInvite(manager.getStrId(uid), false);
                        if (user != null) {
                            String psnTxt = ImSdk.getInstance().context
                                            .getString(R.string.vmeeting_act_joined_meeting);
                            ToastUtil.showToast(
                                            ImSdk.getInstance().context,
                                            user.name
                                                            + psnTxt
                            );
                        }
                    }
                    if (act != null) {
                        act.refreshInviteList();
                    }
                    // Clears the offline mark set by doRemoveRemoteUi, so an entry kept after a
                    // leave is reused on rejoin.
                    UserStatusData data = getUserData(uid);
                    if (data != null) {
                        data.offLine = false;
                    }
                    if (act != null) {
                        act.onUserJoin(uid);
                        act.getmUiCtrl().layoutVideoView();
                    }
                }
            });
            bigDataManager.save("4," + getMeetingId() + "," + uid + ",0");
        }
    };

    private void doHandleExtraCallback(int type, Object... data) {
        // Parsed once; on a NumberFormatException myIntUid stays 0 and parsing is retried on the
        // next callback.
        if (myIntUid == 0) {
            try {
                myIntUid = Integer.parseInt(ImUtils.getLoginUserId());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        int peerUid;
        boolean muted;

        // Cases return early when a needed user entry or the UI is missing; rows for
        // bigDataManager are mostly saved before those checks, so stats are recorded even without
        // a UI.
        switch (type) {
            //数据流消息
            case 3: {
                int streamUid = (Integer) data[0];
                byte[] msgBytes = (byte[]) data[1];
                try {
                    // Stream payload bytes are decoded as UTF-8 and handed to handleStreamMsg;
                    // streamUid is read but not used.
                    handleStreamMsg(new String(msgBytes, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            break;
            //peer是否开启麦克风变化
            case 7: {
                peerUid = (Integer) data[0];
                muted = (boolean) data[1];
                // The saved flag is bdMuteStatus ^ 1, so muted gives 0 and unmuted gives 1, the
                // same encoding as the camera row in case 6.
                int bdMuteStatus = muted ? 1 : 0;
                bigDataManager.save("11," + AgoraVChatManager.getInstance().meetingInfo.id + "," + peerUid + "," + (bdMuteStatus ^ 1) + "," + null);
                UserStatusData user = getUserData(peerUid);
                if (user == null) {
                    return;
                }
                user.mAudioMute = muted;
                if (act == null) {
                    return;
                }
                act.getmUiCtrl().layoutVideoView();
                user.mVolume = 0;
                String userId = AgoraVChatManager.getInstance().getStrId(peerUid);
                if (userId != null) {
                    if (act == null) {
                        return;
                    }
                    act.getmUiCtrl().layoutVideoView();
                    act.onVoiceMuteChange();
                }
            }
            //peer打开摄像头变化
            break;
            case 6: {
                peerUid = (Integer) data[0];
                muted = (boolean) data[1];
                // Camera row: 0 when the peer's video is muted, 1 when it is on.
                bigDataManager.save("5," + getMeetingId() + "," + peerUid + "," + ((muted ? 0 : 1)));
                if (act == null) {
                    return;
                }
                UserStatusData user = getUserData(peerUid);
                if (user == null) {
                    return;
                }
                user.mVideoMute = muted;
                act.getmUiCtrl().layoutVideoView();
                act.onCamMuteChange();
            }
            break;
            //当前远端video分辨率及网络变化回调
            case 10: {
                // Remote stats row
                // "2,meetingId,uid,width,height,receivedBitrate,rendererOutputFrameRate" is saved
                // even when the uid has no known string id.
                IRtcEngineEventHandler.RemoteVideoStats stats = (IRtcEngineEventHandler.RemoteVideoStats) data[0];
                String userId = AgoraVChatManager.getInstance().getStrId(stats.uid);
                String videoStatsBigData = "2," + AgoraVChatManager.getInstance().meetingInfo.id + "," + stats.uid + "," + stats.width
                                + "," + stats.height + "," + stats.receivedBitrate + "," + stats.rendererOutputFrameRate;
                bigDataManager.save(videoStatsBigData);
                if (userId == null) {
                    return;
                }
                if (act == null) {
                    return;
                }
                UserStatusData user = getUserData(stats.uid);
                if (user == null) {
                    return;
                }
                user.videoStats = stats;
                if (act == null) {
                    return;
                }
                act.getmUiCtrl().refreshUserVideoStatus(userId, user);
            }
            break;
            //当前video分辨率及网络变化回调
            case 11: {
                IRtcEngineEventHandler.LocalVideoStats stats = (IRtcEngineEventHandler.LocalVideoStats) data[0];
                mLocalStats = stats;
                // Width and height come from the configured video profile, not from the measured
                // stats, so the row shows the intended size with the real frame rate and bitrate.
                VideoEncoderConfiguration.VideoDimensions sd = AgoraVideoUtils.profileToConfig(AgoraVChatManager.getInstance().meetingInfo.agoraRtcVideoProfile).dimensions;
                String videoStatsBigData = "1," + AgoraVChatManager.getInstance().meetingInfo.id + "," + myIntUid + ","
                                + sd.width + "," + sd.height + "," + stats.sentFrameRate + "," + stats.sentBitrate;
                bigDataManager.save(videoStatsBigData);
                // The entry may be null here; it is still passed to refreshUserVideoStatus.
                UserStatusData userStatusData = getUserData(ImUtils.getLoginUserId());
                if (act == null) {
                    return;
                }
                act.onLocalVideoStats(stats);
                act.getmUiCtrl().refreshUserVideoStatus(ImUtils.getLoginUserId(), userStatusData);
            }
            break;
            //远端音频统计回调
            case 12: {
                IRtcEngineEventHandler.RemoteAudioStats stats = (IRtcEngineEventHandler.RemoteAudioStats) data[0];
                UserStatusData user = getUserData(stats.uid);
                if (user == null) {
                    return;
                }
                user.audioQuality = stats.quality;
            }
            break;
            case 15: {
                IRtcEngineEventHandler.LocalAudioStats stats = (IRtcEngineEventHandler.LocalAudioStats) data[0];
                String audioStatsBigData = "10," + AgoraVChatManager.getInstance().meetingInfo.id + "," + myIntUid + ","
                                + stats.numChannels + "," + stats.sentSampleRate + "," + stats.sentBitrate + ","
                                + stats.txPacketLossRate + "," + null;
                bigDataManager.save(audioStatsBigData);
            }
            break;
            //耗流量回调
            case 14: {
                AgoraVChatManager manager = AgoraVChatManager.getInstance();
                // Broadcast ability is written as 1 when canBroadcast() is true and 2 otherwise,
                // not as 0/1.
                int canBroadcast = manager.canBroadcast() ? 1 : 2;
                IRtcEngineEventHandler.RtcStats stats = (IRtcEngineEventHandler.RtcStats) data[0];
                StringBuilder consumedFlowStats = new StringBuilder(
                                "0," + manager.meetingInfo.id + "," + myIntUid
                                                + "," + canBroadcast + "," + stats.totalDuration + ","
                                                + stats.txBytes + "," + stats.rxBytes + ","
                                                + stats.txAudioKBitRate + "," + stats.rxAudioKBitRate + ","
                                                + stats.txVideoKBitRate + "," + stats.rxVideoKBitRate + ","
                                                + stats.cpuAppUsage + "," + stats.cpuTotalUsage + ","
                                                + manager.meetingInfo.currentUserRole);
                // Both branches append seven more fields, so every traffic row has the same column
                // count; without the live-core UI the audio, video, projection and background
                // fields are written as 0.
                if (act == null || !(act instanceof AgoraTestLiveCore)) {
                    consumedFlowStats.append(",0,0,0,0");
                    consumedFlowStats.append(",");
                    consumedFlowStats.append(stats.txPacketLossRate);
                    consumedFlowStats.append(",");
                    consumedFlowStats.append(stats.rxPacketLossRate);
                    consumedFlowStats.append(",0");
                } else {
                    // This local shadows the field, so the lines below read the live-core UI's own
                    // mute, projection and background state.
                    AgoraTestLiveCore act = (AgoraTestLiveCore) this.act;
                    consumedFlowStats.append(",");
                    consumedFlowStats.append(act.mAudioMuted ? 0 : 1);
                    consumedFlowStats.append(",");
                    consumedFlowStats.append(act.mVideoMuted ? 0 : 1);
                    consumedFlowStats.append(",");
                    consumedFlowStats.append(act.getMediaProjection() == null ? 0 : 1);
                    consumedFlowStats.append(",0");
                    consumedFlowStats.append(",");
                    consumedFlowStats.append(stats.txPacketLossRate);
                    consumedFlowStats.append(",");
                    consumedFlowStats.append(stats.rxPacketLossRate);
                    consumedFlowStats.append(",");
                    consumedFlowStats.append(act.curVBg != null ? 1 : 0);
                }
                bigDataManager.save(consumedFlowStats.toString());
            }
            break;
            case 17: {
                EventBus.getDefault().post(new AgoraVChatManager.AgoraVRequestTokenEvent());
            }
            break;
            case 16: {
                EventBus.getDefault().post(new AgoraVChatManager.AgoraVTokenWillExpireEvent());
            }
            break;
            //连接状态变化回调
            case 13: {
                // Only state value 4 is handled; it marks the local user offline, refreshes the
                // network state and writes the "3,...,1" row.
                int stateValue = (Integer) data[0];
                switch (stateValue) {
                    case 4:
                        bigDataManager.connectionLost = true;
                        AgoraVChatManager.getInstance().meOffLine = true;
                        if (act != null) {
                            act.refreshNetState();
                        }
                        Context context = ImSdk.getInstance().context;
                        // Before the first successful join no "no network" toast is shown.
                        if (AgoraVChatManager.getInstance().meFirstJoined) {
                            ToastUtil.showToast(context, context.getString(R.string.msg_no_network_connection));
                        }
                        // When the login user has no entry, the method returns here, so the
                        // offline mark, layout update and row below are skipped.
                        UserStatusData user = getUserData(AgoraVChatManager.getInstance().getIntId(ImUtils.getLoginUserId()));
                        if (user == null) {
                            return;
                        }
                        user.offLine = true;
                        AgoraVChatManager.getInstance().onUserOffline(ImUtils.getLoginUserId());
                        if (act != null) {
                            act.getmUiCtrl().layoutVideoView();
                        }
                        bigDataManager.save("3," + getMeetingId() + "," + ImUtils.getLoginUserId() + ",1");
                        break;
                    default:
                }
            }
            break;
            case 8: {
                if (act == null) {
                    return;
                }
                // Each volume report updates the matching entry and its voice indicator;
                // afterVoiceUpdate runs once after the whole batch.
                IRtcEngineEventHandler.AudioVolumeInfo[] speakerInfos = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];
                for (IRtcEngineEventHandler.AudioVolumeInfo info : speakerInfos) {
                    int uid = info.uid;
                    int vol = info.volume;
                    String userStrId = AgoraVChatManager.getInstance().getStrId(uid);
                    // uid 0 is treated as the local user: the login id is used for lookup and the
                    // local volume meter is updated directly.
                    if (uid == 0) {
                        userStrId = ImUtils.getLoginUserId();
                        act.updateMyVol(vol);
                    }
                    UserStatusData user = getUserData(userStrId);
                    if (user == null) {
                        continue;
                    }
                    user.mVolume = vol;
                    if (act != null) {
                        act.getmUiCtrl().refreshUserVoice(userStrId, user);
                    }
                }

                if (act != null) {
                    act.getmUiCtrl().afterVoiceUpdate();
                }
            }
            break;
            case 9: {
                int subType = (Integer) data[0];
                String msg = (String) data[1];
                // Only sub-type 1003 is acted on, by posting a camera error event; other sub-types
                // and the message text are ignored.
                if (subType == 1003) {
                    EventBus.getDefault().post(new AgoraVChatManager.AgoraVCameraErrEvent());
                }
            }
            break;
        }
    }

    public AgoraVideoManager(String roomId) {
        this.roomId = roomId;
        // Without a worker thread no engine events are registered, though the stats manager and
        // timer still start.
        WorkerThread thread = AgoraVideoSdk.getInstance().getWorkerThread();
        if (thread != null) {
            thread.eventHandler().addEventHandler(mEventHandler);
        }
        bigDataManager = new VMeetingBigDataManager();
        bigDataManager.setVideoManager(this);
        bigDataManager.uploadBigData();

        // Main-looper Handler: posted runnables and the timer both run on the UI thread.
        mHandler = new Handler(ImSdk.getInstance().context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A tick after destroy, or with an empty access token, returns without
                // rescheduling, so one such tick stops the timer for good.
                if (destroyed || TextUtils.isEmpty(ImSdk.getInstance().accessToken)) {
                    return;
                }
                if (msg.what == MSG_UPDATE_TIME) {
                    bigDataManager.checkBigDataTs();
                    bigDataManager.calcGrade();
                    // Reschedules itself, giving a tick roughly every second while the manager is
                    // alive and logged in.
                    sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
                }
            }
        };
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
    }

    /**
     * Linear search by engine uid; returns null when no entry matches.
     */
    public UserStatusData getUserData(int uid) {
        for (UserStatusData data : mUsers) {
            if (uid == data.mUid) {
                return data;
            }
        }
        return null;
    }

    /**
     * Maps a string id to its engine uid through the manager; null or empty ids return null
     * without a lookup.
     */
    public UserStatusData getUserData(String strId) {
        if (TextUtils.isEmpty(strId)) {
            return null;
        }
        return getUserData(AgoraVChatManager.getInstance().getIntId(strId));
    }

    /**
     * Returns the list position of the uid, or -1 when it is absent.
     */
    public int getUserIndex(int uid) {
        for (int i = 0; i < mUsers.size(); ++i) {
            if (uid == mUsers.get(i).mUid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds an entry without checking for an existing one with the same uid; the view is held
     * softly.
     */
    public UserStatusData addUser(int uid, View localRenderView) {
        UserStatusData user = new UserStatusData(uid, new SoftReference<>(localRenderView), 0, 0);
        mUsers.add(user);
        return user;
    }

    private String getMeetingId() {
        return AgoraVChatManager.getInstance().meetingInfo.id;
    }

    /**
     * Clears the manager's offline flag and refreshes the network state even when no entry exists
     * for the uid; only the entry's own flag and layout need one.
     */
    public void setMeOnline(int uid) {
        UserStatusData data = getUserData(uid);
        AgoraVChatManager.getInstance().meOffLine = false;
        if (act != null) {
            act.refreshNetState();
        }
        if (data == null) {
            return;
        }

        data.offLine = false;
        if (act != null) {
            act.getmUiCtrl().layoutVideoView();
        }
    }

    /**
     * Posted to the main thread because it creates and binds views. An existing entry keeps its
     * view unless the soft reference was cleared, in which case a new renderer view replaces it.
     */
    private void doRenderRemoteUi(final int uid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                UserStatusData user = getUserData(uid);
                View tView;
                if (user == null) {
                    tView = RtcEngine.CreateRendererView(ImSdk.getInstance().context);
                    UserStatusData newUserData = new UserStatusData(uid, new SoftReference<>(tView), 0, 0);
                    mUsers.add(newUserData);
                } else {
                    if (user.mView == null || user.mView.get() == null) {
                        tView = RtcEngine.CreateRendererView(ImSdk.getInstance().context);
                        user.mView = new SoftReference<>(tView);
                    } else {
                        tView = user.mView.get();
                    }
                }
                // Binds the chosen view to the remote uid on the engine, passing mode value 2,
                // then asks the UI to re-layout.
                rtcEngine().setupRemoteVideo(new VideoCanvas(tView, 2, uid));
                if (act != null) {
                    act.getmUiCtrl().layoutVideoView();
                }
            }
        });
    }

    /**
     * Returns true only in owner live mode for a uid whose string id differs from callerId, after
     * muting that uid's remote video and audio.
     */
    private boolean skipInLiveMode(int uid) {
        AgoraVChatManager manager = AgoraVChatManager.getInstance();
        if (!manager.isOwnerLiveMode()) {
            return false;
        }
        String uidStr = manager.getStrId(uid);
        if (!TextUtils.equals(uidStr, manager.callerId)) {
            rtcEngine().muteRemoteVideoStream(uid, true);
            rtcEngine().muteRemoteAudioStream(uid, true);
            return true;
        }
        return false;
    }

    /**
     * Posted to the main thread. Hides the user's view and marks the entry offline; the entry is
     * dropped from mUsers only when the manager asks for immediate removal.
     */
    private void doRemoveRemoteUi(final int uid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                UserStatusData user = getUserData(uid);
                if (user == null) {
                    return;
                }

                user.offLine = true;
                AgoraVChatManager manager = AgoraVChatManager.getInstance();
                // The view may already have been collected through its soft reference, so both
                // checks are needed before hiding it.
                if (user.mView != null && user.mView.get() != null) {
                    user.mView.get().setVisibility(View.GONE);
                }

                // When immediate removal is off, the offline entry stays in mUsers so a rejoin can
                // reuse it.
                if (manager.removeUserImmediately()) {
                    manager.removeUser(String.valueOf(uid), false);
                    mUsers.remove(user);
                }

                manager.onUserOffline(manager.getStrId(uid));
                if (act != null) {
                    act.onUserOffline(uid);
                    act.getmUiCtrl().removePreview(manager.getStrId(uid));
                    act.getmUiCtrl().layoutVideoView();
                }
            }
        });
    }

    private void handleStreamMsg(String rawMsg) {
        if (TextUtils.isEmpty(rawMsg)) {
            return;
        }
        String[] msgParts = rawMsg.split("://", 2);
        if (msgParts.length == 0) {
            return;
        }
        // Code 5 shows a "meeting has ended" toast and ends the local call passively; code 6 has
        // no action.
        if ("5".equals(msgParts[0])) {//结束会议
            ToastUtil.showToast(
                            ImSdk.getInstance().context,
                            ImSdk.getInstance().context
                                            .getString(R.string.vmeeting_act_meeting_has_ended)
            );
            AgoraVChatManager.getInstance().passiveEndCall();
        } else if ("6".equals(msgParts[0])) {//禁言（预留）
        }
    }

    /**
     * Returns a new EmptyRtcEngine when no worker thread exists, so callers can invoke engine
     * methods without a null check.
     */
    public RtcEngine rtcEngine() {
        if (AgoraVideoSdk.getInstance().getWorkerThread() == null) {
            Logger.e("startVideo", "video manager make empty");
            return new EmptyRtcEngine();
        }
        return AgoraVideoSdk.getInstance().getWorkerThread().getRtcEngine();
    }

    /**
     * Order matters: the flag is set and queued work cleared before the final grade is computed
     * and uploaded, and the handler is unregistered only if the worker thread still exists.
     */
    public void destroy() {
        destroyed = true;
        // Drops pending ticks and any not-yet-run render, remove or callback runnables.
        mHandler.removeCallbacksAndMessages(null);
        // Resetting gradeUpTs before calcGrade prepares the final grade computation before upload.
        bigDataManager.gradeUpTs = 0;
        bigDataManager.calcGrade();
        bigDataManager.uploadBigData();
        bigDataManager.onDestroy();

        if (AgoraVideoSdk.getInstance().getWorkerThread() == null) {
            return;
        }

        AgoraVideoSdk.getInstance().getWorkerThread().eventHandler().removeEventHandler(mEventHandler);
    }
}
