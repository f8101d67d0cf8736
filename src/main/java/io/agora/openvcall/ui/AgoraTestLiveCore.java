/*
 * Runs one meeting session that outlives any single screen. The constructor stores the static
 * instance, starts a foreground service, subscribes to EventBus and starts a Handler loop. Each
 * second the loop drives the auto-close countdown and the active-speaker pick; every 30 seconds it
 * posts a heartbeat, and stats for non-audience users. Server pushes arrive as SocketNotifyEvent
 * and are routed by bizType, businessType and action to mute, role, screen-share, join-request and
 * hang-up handling. The screen (act) attaches through setAct and may be absent, so UI work goes
 * through actAlive. quitCall finishes the screen, ends the call and runs destroy, which stops the
 * loop and clears the instance.
 */
package io.agora.openvcall.ui;

import android.Manifest;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVUtils;
import com.bellalia.agoravideo.AgoraVideoManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.VMeetingBigDataManager;
import com.bellalia.agoravideo.activity.DialogTipActivity;
import com.bellalia.agoravideo.activity.VMeetingKickedDialogActivity;
import com.bellalia.agoravideo.activity.VMeetingSatisfyDialogActivity;
import com.bellalia.agoravideo.entity.AgoraTokenResult;
import com.bellalia.agoravideo.entity.PluginPackageInfoVO;
import com.bellalia.agoravideo.entity.RecentScreenShareInfo;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.entity.VMeetingState;
import com.bellalia.agoravideo.entity.VMeetingUploadStats;
import com.bellalia.agoravideo.service.VMeetingForegroundService;
import com.bellalia.agoravideo.service.VMeetingUserInfoManager;
import com.bellalia.agoravideo.util.AgoraVideoSpUtils;
import com.bellalia.agoravideo.util.AgoraVideoUtils;
import com.bellalia.agoravideo.util.EmptyRtcEngine;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.DCommonSdk;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.dclog.BehaviorRecord;
import com.bellalia.dclog.data.BehaviorInfo;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.event.SocketNotifyEvent;
import com.bellalia.imsdk.utils.ImUtils;

import io.agora.openvcall.controller.AbsAgoraUiCtrl;
import io.agora.openvcall.controller.AgoraUiTestLiveCtrl;
import io.agora.openvcall.model.EngineConfig;
import io.agora.openvcall.model.WorkerThread;
import io.agora.propeller.UserStatusData;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.ClientRoleOptions;
import io.agora.rtc.video.VideoCanvas;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class  AgoraTestLiveCore implements IAgoraUi {


    /**
     * Message codes for CoreHandler. Each periodic handler removes its own code before re-posting
     * it, so at most one message of each kind stays pending.
     */
    private static final int MSG_WHAT_UPDATE_TIME = 2009;
    private static final int MSG_HEART_BEAT = 2013;
    private static final int MSG_UPLOAD_STATS = 2016;
    private static final int MSG_EMPTY_AUTO_CLOSE = 2022;




    /**
     * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that
     * builds the core. It holds the core only through a WeakReference, so delayed messages do not
     * keep a dropped core reachable.
     */
    private static class CoreHandler extends Handler {
        WeakReference<AgoraTestLiveCore> mCoreWeakReference;

        public CoreHandler(AgoraTestLiveCore activity) {
            super();
            mCoreWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AgoraTestLiveCore core = mCoreWeakReference.get();
            // isFinishing returns mDestroyed, so any message still delivered after destroy is
            // ignored.
            if (core == null || core.isFinishing()) {
                return;
            }

            switch (msg.what) {
                // The empty-room timer has fired. If the room is still empty, the 60-second
                // countdown read by checkAutoClose starts from now. Otherwise the timer is armed
                // again for another overtimeLeaveDuration.
                case MSG_EMPTY_AUTO_CLOSE:
                    if (core.checkRoomEmpty()) {
                        core.autoCloseStartTime = System.currentTimeMillis();
                    } else {
                        core.resendAutoCloseCheck();
                    }
                    break;

                case MSG_UPLOAD_STATS:
                    // Audience members skip the upload, and nothing is re-posted here, so the
                    // stats loop ends at this point for them.
                    if (core.vChatManager.isAudience)
                        break;

                    // Removing first keeps exactly one stats message queued, even if another was
                    // posted before this one ran.
                    removeMessages(MSG_UPLOAD_STATS);
                    core.uploadStats();
                    sendEmptyMessageDelayed(MSG_UPLOAD_STATS, 30 * 1000);
                    break;

                case MSG_WHAT_UPDATE_TIME:
                    core.updateTime();
                    break;

                case MSG_HEART_BEAT:
                    removeMessages(MSG_HEART_BEAT);
                    // The heartbeat request is asynchronous, so the next beat is timed 30 seconds
                    // from sending, not from the reply.
                    core.fetchState();
                    sendEmptyMessageDelayed(MSG_HEART_BEAT, 30 * 1000);
                    break;
            }
        }
    }

    /**
     * Set by the first quitCall that notifies the server. Later calls therefore skip the leave
     * request and the share-screen stop.
     */
    public boolean hasHangUp;

    /**
     * Sets the destroyed flag first, so handler messages and async listeners that check
     * isFinishing stop acting. It then stops rendering and the foreground service, clears the
     * static instance, drops every pending handler message and unregisters from EventBus. A
     * showing float window is hidden last. The screen itself is left to the caller (quitCall
     * finishes it before calling this).
     */
    public void destroy() {
        mDestroyed = true;
        renderManager.stopRender();
        mContext.stopService(new Intent(mContext, VMeetingForegroundService.class));
        mInstance = null;
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);

        if (mFloatManager != null && mFloatManager.showingFloatVideo()) {
            mFloatManager.hideFloatVideo();
        }
    }


    /**
     * Written by the constructor and set to null by destroy, so getInstance returns null between
     * sessions.
     */
    public static AgoraTestLiveCore mInstance;


    public VMeetingFloatManager mFloatManager;

    /**
     * mHandler and vChatManager are field initializers, so they already exist when this body runs.
     * The back-reference on the video manager must be set before any engine callbacks reach this
     * object. meetingId is a snapshot of the id at creation and does not follow later meetingInfo
     * replacements.
     */
    public AgoraTestLiveCore() {
        mInstance = this;
        AgoraVChatManager.getInstance().isInChat = true;
        vChatManager.getVideoManager().act = this;
        mContext = ImSdk.getInstance().context;

        meetingId = vChatManager.meetingInfo.id;
        EventBus.getDefault().register(this);

        // The first tick, the first heartbeat and the first stats upload start after 1 s, 1 s and
        // 5 s; each then re-posts itself.
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_TIME, 1000);
        mHandler.sendEmptyMessageDelayed(MSG_HEART_BEAT, 1000);
        mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_STATS, 5000);


        mFloatManager = new VMeetingFloatManager(this);
        // mUiCtrl must exist before setAct, which adds its root view to the screen.
        mUiCtrl = new AgoraUiTestLiveCtrl(this);
        mContext.startService(new Intent(mContext, VMeetingForegroundService.class));
        // Read once per session; the join and leave branches of the socket handler check this
        // field.
        mShowUserIoTip = AgoraVideoSpUtils.userIoTip();
        // Display size and density are taken once here in pixels, so later rotation does not
        // update these fields.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
        renderManager = new VMRenderManager(this);
        // overtimeLeaveDuration is in seconds (resendAutoCloseCheck multiplies it by 1000); only
        // positive values arm the empty-room timer at start.
        if (vChatManager.getModeConfig().overtimeLeaveDuration > 0) {
            resendAutoCloseCheck();
        }
    }

    public static AgoraTestLiveCore getInstance() {
        return mInstance;
    }

    /**
     * Camera and mic start muted, so a new session has both off until changeVideoMute or muteMic
     * changes them. volatile matters because headsetPlugged reads the earpiece flags from its own
     * thread.
     */
    public volatile boolean mVideoMuted = true;
    public volatile boolean mVideoMutedBeforeProject = false;
    /**
     * Boxed so that null means no saved value; changeRole sets it back to null when the user
     * becomes audience.
     */
    public volatile Boolean mVideoMutedBeforePause;
    public volatile boolean mAudioMuted = true;
    public volatile boolean mUseSpeaker = true;
    /**
     * If either earpiece flag is true, refreshEarpiece turns the speakerphone off.
     */
    public volatile boolean mEarpiece;
    public volatile boolean mBtEarpiece;
    private CoreHandler mHandler = new CoreHandler(this);
    public volatile boolean mSilence = false;

    /**
     * Local renderer, built once by initLocalSurface and then reused.
     */
    private SurfaceView mLocalSurface;

    public Context mContext;
    private String meetingId;

    private AgoraVideoManager agVideoManager;
    /**
     * Shared singleton. Its meetingInfo may be swapped for a new object by updateMeetingInfo, so
     * reads go through it each time.
     */
    private AgoraVChatManager vChatManager = AgoraVChatManager.getInstance();
    public boolean mHideRoomNum;
    public int screenWidth;
    public int screenHeight;
    public int densityDpi;
    public VMRenderManager renderManager;

    /**
     * The UI controller's root view is reused across screens. A View can have only one parent, so
     * it goes through stripView before being added to this screen's video-area container.
     */
    public void setAct(AgoraVChatTestLiveActivity act) {
        this.act = act;
        AgoraVUtils.stripView(mUiCtrl.mRootView);
        ((FrameLayout) AgoraTestLiveCore.this.act.mHolder.getView(R.id.layout_agora_video_area)).addView(mUiCtrl.mRootView);
        // The video area is inflated on the application's context: its buttons reach the screen's onClick from here.
        for (int id : new int[]{R.id.btn_show_share_screen_list, R.id.btn_collapse_small_video, R.id.btn_pin_large_video}) {
            // The lambda reads this.act at click time, so the click goes to whichever screen is
            // attached when it happens.
            mUiCtrl.mRootView.findViewById(id).setOnClickListener(v -> this.act.onClick(v));
        }
    }

    /**
     * null before setAct and after startFloatVideo; check it with actAlive before use.
     */
    public AgoraVChatTestLiveActivity act;
    public View vVideo;
    public boolean mDestroyed;
    public String curVBg;
    public boolean heartBeatSuc;
    /**
     * Last heartbeat state. It is null until the first successful heartbeat, and checkRoomEmpty
     * counts null as an empty room.
     */
    private VMeetingState mState;
    /**
     * When true, both the empty-room timer and the countdown are disabled.
     */
    public boolean noTipEmpty;
    public boolean mShowSatisfyDialog;
    /**
     * Set from the server's audio/video forbid pushes in the socket handler.
     */
    public boolean mBanVideoStream;
    public boolean mBanAudioStream;
    /**
     * Ticks since the active speaker last changed; checkActiveSpeaker uses it to hold a speaker
     * for at least 6 ticks.
     */
    private int mCheckActiveCount;
    public AgoraUiTestLiveCtrl mUiCtrl;

    /**
     * Sends one heartbeat POST. heartBeatSuc is cleared before sending, so it is true only after a
     * reply to the latest beat. The body carries session id, grade, optional decibel list, send
     * time, meeting, user and role. The reply is parsed into VMeetingState, stored in mState and
     * handed to the screen.
     */
    @Override
    public void fetchState() {

        heartBeatSuc = false;
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {

            @Override
            public void onSuccess(String data) {
                heartBeatSuc = true;
                heartBeatOkTs = System.currentTimeMillis();
                behaveRecordHeartBeat(true, null);
                VMeetingState state = JSON.parseObject(data, VMeetingState.class);
                // quitCall does not return early here: the state is still stored below and passed
                // to the screen when act is set.
                if (state.status == 9) {// 会议已结束
                    ToastUtil.showToast(mContext, R.string.vmeeting_act_already_end_toast);
                    quitCall(true);
                }
                mState = state;
                // More than one user online means the user is not alone, so the empty-room timer
                // is pushed back a full period.
                if (mState.onlineCount > 1) {
                    resendAutoCloseCheck();
                }
                // Checks only for null, not actAlive, so a screen that is finishing still gets the
                // result.
                if (act != null) {
                    act.handleHeartResult(state);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Every failed beat shows a toast, so a lasting failure shows one toast about
                // every 30 seconds.
                ToastUtil.showToast(mContext, errorMsg);
                behaveRecordHeartBeat(false, errorMsg);
            }

        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.makeUrl("meeting/v3/info/onlineHeartbeat"), listener);
        VMeetingBigDataManager bigDataManager = getVideoManager().bigDataManager;
        // calcUpData runs before mGrade is put into the map, because that object itself is
        // serialized into the request body; gradeUpTs records when that was done.
        bigDataManager.mGrade.calcUpData();
        bigDataManager.gradeUpTs = System.currentTimeMillis();
        Map<String, Object> param = new HashMap<>();
        param.put("sid", bigDataManager.sessionId);
        param.put("dpi", bigDataManager.mGrade);

        // The decibel list is sent only when the mode config asks for it.
        if (vChatManager.getModeConfig().needDbLevel()) {
            param.put("decibelLevelList", bigDataManager.makeDbList());
        }
        long l = System.currentTimeMillis();
        param.put("heartbeatTime", l);
        param.put("meetingId", vChatManager.meetingInfo.id);
        param.put("userId", ImUtils.getLoginUserId());
        param.put("userRole", vChatManager.meetingInfo.currentUserRole);
        request.setJsonObject(param);
        //5s超时
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 0));
        RequestQueue queue = VolleyUtil.getQueue(ImSdk.getInstance().context);
        queue.add(request);

    }

    /**
     * After rejoining the channel, state and the screen-share list are reloaded at once instead of
     * waiting up to 30 s for the next heartbeat.
     */
    @Override
    public void onRejoin() {
        fetchState();
        fetchRecentScreenShare();
    }

    @Override
    public AbsAgoraUiCtrl getmUiCtrl() {
        return mUiCtrl;
    }

    /**
     * Forwards to the screen only while it is attached and not finishing; otherwise the refresh is
     * dropped.
     */
    @Override
    public void refreshInviteList() {
        if (actAlive()) {
            act.refreshInviteList();
        }
    }

    @Override
    public void refreshNetState() {
        if (actAlive()) {
            act.refreshNetState();
        }
    }

    /**
     * With notifyServer true and no earlier hang-up, sends the leave GET once to the leave path
     * plus meetingId/userId with sid as a parameter. It has no listener, so the reply is ignored,
     * and it stops screen sharing. In every case it then finishes the screen, ends the call in the
     * chat manager and runs destroy. quitCall(false) tears down without telling the server.
     */
    @Override
    public void quitCall(boolean notifyServer) {
        if (notifyServer && !hasHangUp) {
            hasHangUp = true;
            // An empty meeting id skips only the request; share stop and teardown still run.
            if (!TextUtils.isEmpty(vChatManager.meetingInfo.id)) {
                String url = VChatUrls.meetingV2Leave() + vChatManager.meetingInfo.id + "/" + ImUtils.getLoginUserId();
                DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, url, null);
                Map<String, String> param = new HashMap<>();
                param.put("sid", vChatManager.meetingInfo.sid);
                request.setParams(param);
                RequestQueue queue = VolleyUtil.getQueue(ImSdk.getInstance().context);
                queue.add(request);
            }
            if (actAlive()) {
                act.stopShareScreen();
            }
        }
        if (actAlive()) {
            act.finish();
        }
        AgoraVChatManager.getInstance().endCall();
        destroy();
    }

    @Override
    public void onVoiceMuteChange() {
        if (actAlive()) {
            act.onVoiceMuteChange();

        }
    }

    @Override
    public void onCamMuteChange() {
        if (actAlive()) {
            act.onCamMuteChange();
        }
    }

    @Override
    public void updateMyVol(int total) {
        // Same test as actAlive, written out inline.
        if (act == null || act.isFinishing()) {
            return;
        }
        act.updateMyVol(total);
    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
        // handed on as updateMyVol is: the screen counts reports of nothing sent (recordUploadErr)
        if (actAlive()) {
            act.onLocalVideoStats(stats);
        }
    }

    /**
     * Any user leaving re-arms the empty-room timer. If the leaver was the locked enlarged user,
     * the lock is released with a toast. For uids in the screen-share range that the server list
     * does not know, the local share entry is removed.
     */
    @Override
    public void onUserOffline(int uid) {
        resendAutoCloseCheck();
        if (String.valueOf(uid).equals(mUiCtrl.enlargeUserId) && mUiCtrl.mLockEnlarge) {
            mUiCtrl.mLockEnlarge = false;
            ToastUtil.showToast(mContext, R.string.vmeeting_act_toast_screen_unlocked);
            mUiCtrl.refreshLockEnlarge();
        }
        if (checkAgoraIdForSharing(uid)) {
            // Shares that the server lists are kept in line by fetchRecentScreenShare, not by
            // channel join and leave events.
            if (mUiCtrl.isSharingScreenOnServer(String.valueOf(uid))) {
                return;
            }
            RecentScreenShareInfo tempItem = null;

            for (RecentScreenShareInfo recentScreenShareInfo : mUiCtrl.shareScreenUserList) {
                if (recentScreenShareInfo.screenId == uid) {
                    tempItem = recentScreenShareInfo;
                    break;
                }
            }
            if (tempItem != null) {
                // Works on a copy. refreshForShareScreenList compares the new first entry with the
                // first entry of shareScreenUserList, and it needs the old list unchanged to see
                // the change.
                List<RecentScreenShareInfo> list = new ArrayList<>(mUiCtrl.shareScreenUserList);
                list.remove(tempItem);
                refreshForShareScreenList(list);
            }
        }
    }

    /**
     * Any join re-arms the empty-room timer. A new local screen-share uid goes to index 0, so it
     * becomes the main screen. For example, list [A] plus joining B gives [B, A]; B differs from
     * A, so refreshForShareScreenList enlarges B unless enlarge is locked.
     */
    @Override
    public void onUserJoin(int uid) {
        resendAutoCloseCheck();
        if (checkAgoraIdForSharing(uid)) {
            if (mUiCtrl.isSharingScreenOnServer(String.valueOf(uid))) {
                return;
            }
            GroupInfo2Bean.Data.UserInfo user = mUiCtrl.getUserOrTemp(String.valueOf(uid));
            List<RecentScreenShareInfo> list = new ArrayList<>(mUiCtrl.shareScreenUserList);
            RecentScreenShareInfo screenInfo = RecentScreenShareInfo.fromVMeetingUser(user);
            list.add(0, screenInfo);

            refreshForShareScreenList(list);
        }
    }

    @Override
    public void onWarning(int warn) {

    }

    /**
     * Caches the video manager from vChatManager on first use; a later replacement on vChatManager
     * is not picked up here.
     */
    public AgoraVideoManager getVideoManager() {
        if (agVideoManager == null) {
            agVideoManager = vChatManager.getVideoManager();
        }

        return agVideoManager;
    }

    /**
     * The event type is abnormalHeartbeat for both outcomes. operationRet 1 or 0 tells them apart,
     * and reason is the error message, or null on success.
     */
    private void behaveRecordHeartBeat(boolean success, String way) {
        BehaviorInfo behaviorInfo = new BehaviorInfo();
        JSONObject json = new JSONObject();
        behaviorInfo.setModuleName("meeting");
        behaviorInfo.setModuleItemID(meetingId);
        behaviorInfo.setEventType("abnormalHeartbeat");
        behaviorInfo.setTimestamp(System.currentTimeMillis());
        behaviorInfo.setBuryingPointType(1);
        json.put("reason", way);
        String sid = vChatManager.meetingInfo.sid;
        json.put("commandID", sid);
        json.put("operationRet", success ? 1 : 0);
        behaviorInfo.setEventParam(json.toString());
        BehaviorRecord.addRecord(behaviorInfo);

    }


    public void muteMic(boolean mute) {
        muteMic(mute, false, null);
    }

    /**
     * Sets the flag, pushes it to the engine through checkAllMute, copies it into the own
     * UserStatusData and updates both mic buttons. The toggle is selected when muted; the
     * out-panel button is activated when not muted. It then saves the flag and relays out the
     * video. fromRmt and rid mark host commands in the behaviour record.
     */
    public void muteMic(boolean mute, boolean fromRmt, String rid) {
        rtcEngine();

        mAudioMuted = mute;
        checkAllMute(true, fromRmt, rid);
        UserStatusData userData = getVideoManager().getUserData
                (ImUtils.getLoginUserId());
        if (userData != null) {
            userData.mAudioMute = mAudioMuted;
        }
        if (actAlive()) {
            View view = act.mHolder.getView(R.id.btn_toggle_mic);
            if (view != null) {
                view.setSelected(mAudioMuted);
            }
            act.mHolder.setActivated(R.id.btn_out_panel_mic, !mAudioMuted);

        }
        // Muting sets the volume meter to 0 at once instead of waiting for the next volume report.
        if (mAudioMuted) {
            updateMyVol(0);
        }
        AgoraVideoSpUtils.saveAudioMute(mAudioMuted);
        mUiCtrl.layoutVideoView();
    }

    public boolean actAlive() {
        return act != null && !act.isFinishing();
    }

    /**
     * Without a worker thread, each call returns a new EmptyRtcEngine, so callers can make engine
     * calls without a null check.
     */
    protected RtcEngine rtcEngine() {
        if (AgoraVideoSdk.getInstance().getWorkerThread() == null) {
            return new EmptyRtcEngine();
        }
        return AgoraVideoSdk.getInstance().getWorkerThread().getRtcEngine();
    }

    /**
     * Only a user who can broadcast has the mute applied to the engine and recorded as
     * closeMic/openMic or closeCamera/openCamera. operationRet is true when the engine returns 0,
     * and reason is command for remote and active for local. For audience only the local flags
     * change. Audio routing is applied again in both cases.
     */
    private void checkAllMute(final boolean isAudio, boolean fromRmt, String rid) {
        if (AgoraVChatManager.getInstance().canBroadcast()) {
            RtcEngine engine = rtcEngine();
            BehaviorInfo behaviorInfo = new BehaviorInfo();
            JSONObject json = new JSONObject();
            behaviorInfo.setModuleName("meeting");
            behaviorInfo.setModuleItemID(meetingId);
            if (isAudio) {
                int ret = engine.muteLocalAudioStream(mAudioMuted);
                behaviorInfo.setEventType(mAudioMuted ? "closeMic" : "openMic");
                json.put("operationRet", ret == 0);
                // rid is recorded only for audio; it comes from the host's mute push.
                json.put("rid", rid);
            } else {
                int ret = engine.muteLocalVideoStream(mVideoMuted);
                behaviorInfo.setEventType(mVideoMuted ? "closeCamera" : "openCamera");
                json.put("operationRet", ret == 0);
            }
            behaviorInfo.setTimestamp(System.currentTimeMillis());
            behaviorInfo.setBuryingPointType(1);
            json.put("reason", fromRmt ? "command" : "active");
            behaviorInfo.setEventParam(json.toString());
            BehaviorRecord.addRecord(behaviorInfo);
        }
        refreshEarpiece();
    }


    /**
     * The local named earpiece actually means speakerphone on: true only when neither the wired
     * nor the Bluetooth earpiece flag is set. For example, mBtEarpiece true gives false, so the
     * speakerphone goes off.
     */
    private void refreshEarpiece() {
        boolean earpiece = !mEarpiece && !mBtEarpiece;
        rtcEngine().setEnableSpeakerphone(earpiece);
    }

    public void headsetPlugged() {

        // The one-second wait runs on a new thread so the caller is not blocked; routing is then
        // applied again from that thread. An interrupt only prints a stack trace and the routing
        // still runs.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            refreshEarpiece();

        }).start();
    }

    /**
     * Time of the last successful heartbeat; written only in fetchState's success branch.
     */
    private long heartBeatOkTs;

    public void changeVideoMute() {
        changeVideoMute(!mVideoMuted);
    }


    public void changeVideoMute(final boolean mute) {
        changeVideoMute(mute, false);
    }

    /**
     * Without camera permission it asks through the screen and returns, leaving state unchanged;
     * it also returns when there are no users or no own user data. A lost own view (the
     * SoftReference was cleared) is rebuilt through initLocalSurface. Preview and camera are
     * switched, then the flag is pushed to the engine, saved, copied into the user data and shown
     * on the buttons.
     */
    public void changeVideoMute(final boolean mute, boolean fromRmt) {
        if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED) {
            if (actAlive()) {
                act.showNoCamPermitDialog();
            }
            return;
        }
        AgoraVideoManager videoManager = getVideoManager();
        if (videoManager.mUsers.size() == 0)
            return;

        UserStatusData userData = videoManager.getUserData(ImUtils.getLoginUserId());
        if (userData == null)
            return;


        // SoftReference contents can be cleared under memory pressure, so a null here means the
        // view must be built again.
        View target = (View) userData.mView.get();
        if (target == null) {
            View view = initLocalSurface();
            userData.mView = new SoftReference<>(view);
        }

        rtcEngine();
        // stopPreview comes before releaseCam, and startPreview before openCam.
        if (mute) {
            rtcEngine().stopPreview();
            renderManager.releaseCam();
        } else {
            rtcEngine().startPreview();
            renderManager.openCam();
        }
        mVideoMuted = mute;
        checkAllMute(false, fromRmt, null);

        AgoraVideoSpUtils.saveVideoMute(mVideoMuted);
        userData.mVideoMute = mVideoMuted;
        mUiCtrl.layoutVideoView();
        if (actAlive()) {
            View view = act.mHolder.getView(R.id.btn_toggle_camera);
            if (view != null) {
                view.setSelected(!mVideoMuted);
            }
            // The switch-camera button is visible only while video is on. An open upload-error
            // dialog is closed because the camera state just changed.
            act.mHolder.setVisible(R.id.btn_switch_camera, !mVideoMuted);
            if (act.mDialogManager.dUploadErr.isShowing()) {
                act.mDialogManager.dUploadErr.dismiss();
            }
        }

    }

    /**
     * synchronized so that concurrent callers share one surface. The first call creates a renderer
     * on the application context and binds it as the local canvas for the uid parsed from the IM
     * user id; a non-numeric id falls back to uid 0. Later calls return the cached surface.
     */
    public synchronized View initLocalSurface() {
        if (mLocalSurface != null) {
            return mLocalSurface;
        }
        String myId = ImSdk.getInstance().userId;
        int intMyId = 0;
        try {
            intMyId = Integer.parseInt(myId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        SurfaceView target = RtcEngine.CreateRendererView(mContext.getApplicationContext());
        rtcEngine().setupLocalVideo(new VideoCanvas(target, 1, intMyId, 0));
        target.setZOrderMediaOverlay(false);
        mLocalSurface = target;
        return target;
    }

    /**
     * Flattens a nested param map into params, so later lookups find its keys at the top level;
     * same-named outer keys are overwritten by putAll. Events for another meeting are dropped.
     * Each branch below returns, so one bizType/businessType pair is handled by at most one
     * branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketNotifyEvent event) {
        if (event.params == null)
            return;
        Object param = event.params.get("param");
        try {
            if (param instanceof Map) {
                event.params.putAll((Map) param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String curUserId = ImUtils.getLoginUserId();
        String bizType = (String) event.params.get("bizType");
        String businessType = (String) event.params.get("businessType");
        String action = (String) event.params.get("action");
        // TextUtils.equals treats two nulls as equal, so a missing bizId passes when
        // meetingInfo.id is also null.
        if (!TextUtils.equals((String) event.params.get("bizId"), vChatManager.meetingInfo.id))
            return;

        // 音视频屏蔽
        if ("meeting".equals(bizType) && "meeting_stream".equals(businessType)
                && ("agora_audio_stream".equals(action) || "agora_video_stream".equals(action))) {
            Integer forbidStatus = (Integer) event.params.get("forbidStatus");
            // Only forbidStatus exactly 1 bans; a missing or other value lifts the ban.
            boolean ban = forbidStatus != null && forbidStatus == 1;
            if ("agora_audio_stream".equals(action)) {
                mBanAudioStream = ban;
                ToastUtil.showToast(mContext, ban ? R.string.vmeeting_act_ban_audio : R.string.vmeeting_act_unban_audio);
                // A ban mutes the mic; lifting it leaves the mic muted until the user turns it on.
                if (ban) {
                    muteMic(true);
                }
            } else if ("agora_video_stream".equals(action)) {
                mBanVideoStream = ban;
                ToastUtil.showToast(mContext, ban ? R.string.vmeeting_act_ban_video : R.string.vmeeting_act_unban_video);
                // Called for both ban and unban, so the camera is turned off either way.
                changeVideoMute(true);
            }
            return;
        }

        // 修改用户资料
        if ("meeting".equals(bizType) && "meeting_user".equals(businessType)) {
            if ("user_info_update".equals(action)) {
                String userName = (String) event.params.get("userName");
                String userId = (String) event.params.get("userId");
                JSONArray agoraUidList = ((JSONArray) event.params.get("agoraUidList"));
                // An empty uid list renames by userId; otherwise each listed agora uid is renamed.
                if (agoraUidList.size() == 0) {
                    updateUserName(userId, userName);
                } else {
                    for (Object o : agoraUidList) {
                        String agoraUid = String.valueOf(o);
                        updateUserName(agoraUid, userName);
                    }
                }
            }
            return;
        }

        // 插件包状态刷新
        if ("meeting".equals(bizType) && "meeting_plugin_package".equals(businessType)) {
            if (!actAlive()) {
                return;
            }
            // Every plugin entry whose id matches is fetched again; the loop does not stop at the
            // first match.
            if ("plugin_notify_refresh".equals(action)) {
                String pluginId = (String) event.params.get("pluginId");
                if (pluginId == null || vChatManager.meetingInfo.pluginInfoList == null)
                    return;
                for (PluginPackageInfoVO pluginPackageInfoVO : vChatManager.meetingInfo.pluginInfoList) {
                    if (TextUtils.equals(pluginPackageInfoVO.id, pluginId)) {
                        act.fetchPluginState(pluginPackageInfoVO);
                    }
                }

            }
            return;
        }
        if ("meeting".equals(bizType) && "meeting_volume".equals(businessType)) {
            if ("user_join_max_cube_full".equals(action)) {
                String data = (String) event.params.get("userName");
                if (data == null)
                    return;
                ToastUtil.showToast(mContext, mContext.getString(R.string.vmeeting_act_room_full_for_user, data));
            } else if ("remaining_time".equals(action)) {
                // The purchase dialog is shown at most once per screen, guarded by
                // hasAlertVideoLinkBuy. Its first argument is true only when allowLongTermUse is
                // exactly 0.
                if (!actAlive())
                    return;
                if (act.hasAlertVideoLinkBuy) {
                    return;
                }
                Integer allowLongTermUse = (Integer) event.params.get("allowLongTermUse");
                Integer remainingTime = (Integer) event.params.get("remainingTime");
                act.showVideoLinkBuyDialog(allowLongTermUse != null && allowLongTermUse == 0, remainingTime);
            }
            return;
        }

        // 会议变更模块 刷新meeting信息
        if ("meeting".equals(bizType) && "meeting_refresh".equals(businessType)) {
            if ("close".equals(action)) {
                // onMeetingEnd runs while notifiedEnd is still false, so its default end dialog
                // can show. Setting the flag afterwards keeps later end paths from showing a
                // second dialog.
                onMeetingEnd();
                notifiedEnd = true;
                quitCall(true);
            } else if ("update_config".equals(action)) {
                updateMeetingInfo();
            }
            return;
        }

        // 有人分享屏幕
        if ("meeting".equals(bizType) && "meeting_screen_share".equals(businessType)) {
            if ("close_user_screen_share".equals(action)) {
                if (!actAlive())
                    return;
                String closeUserId = (String) event.params.get("closeUserId");
                // The host's close command applies only when it names the current user.
                if (!curUserId.equals(closeUserId))
                    return;
                act.stopShareScreen();
                ToastUtil.showToast(mContext, mContext.getString(R.string.vmeeting_act_share_screen_stop_by_host));
            } else {
                // Any other screen-share action reloads the list from the server.
                fetchRecentScreenShare();
            }
            return;
        }

        // 会议成员加入离开模块
        if ("meeting".equals(bizType) && "meeting_join".equals(businessType)) {
            String userId = (String) event.params.get("userId");
            String fromUserName = (String) event.params.get("userName");

            if ("apply_join_meeting".equals(action)) {
                if (!actAlive())
                    return;
                String applyId = (String) event.params.get("applyId");
                Boolean isCompanyUserApply = (Boolean) event.params.get("isCompanyUserApply");
                act.mDialogManager.addApplyJoinUser(userId, fromUserName, applyId, isCompanyUserApply);

            } else if ("cancle_join_apply".equals(action)) {
                if (!actAlive()) {
                    return;
                }
                act.mDialogManager.removeApplyJoin(userId);
            } else if ("user_join".equals(action)) {
                if (mShowUserIoTip) {
                    showUserInOutToast(fromUserName + mContext.getString(R.string.vmeeting_act_user_joined));
                }
            } else if ("user_leave".equals(action)) {
                if (mShowUserIoTip) {
                    showUserInOutToast(fromUserName + mContext.getString(R.string.vmeeting_act_user_left));
                }
            }
            return;
        }

        // socket 会议流通道
        if ("meeting".equals(bizType) && "meeting_stream".equals(businessType)) {
            // This branch gets meeting_stream actions other than the audio/video ones returned
            // above. forbid mutes the camera and any other action unmutes it, recorded as a remote
            // command. The call happens only when the state actually differs.
            if (AgoraVChatManager.getInstance().isAudience)
                return;
            String userId = (String) event.params.get("userId");
            if (!curUserId.equals(userId))
                return;
            boolean mute = "forbid".equals(action);
            if (mute != mVideoMuted) {
                changeVideoMute(mute, true);
            }
            return;
        }


        if ("chat_new_message".equals(bizType) && "live_video".equals(businessType)) {// 新的消息
            if ("message".equals(action)) {
                if (actAlive()) {
                    // A new-message push triggers an immediate poll instead of waiting for the
                    // next polling interval.
                    act.mPolling.pollImmediately();
                }

            } else if ("gift".equals(action)) {
                if (!actAlive())
                    return;
                act.onSocketGift(event);
            } else if ("praise".equals(action)) {
            } else if ("role".equals(action)) {
                String userId = (String) event.params.get("userId");
                String type = (String) event.params.get("type");
                int meetingRole = AgoraVideoUtils.parseInt((String) event.params.get("meetingRole"));// 用户角色 1:主持人 2：嘉宾
                String clientAppId = (String) event.params.get("clientAppId");

                // A missing handUpCount counts as 0.
                Integer cnt = (Integer) event.params.get("handUpCount");
                if (cnt == null) {
                    cnt = 0;
                }
                // For guest-role pushes, managers get the hand-up list and count refreshed. With
                // raise-hand disabled the return leaves the whole handler, so a manager never
                // reaches the type handling below for such a push.
                if (meetingRole == 2 && vChatManager.canManage()) {
                    if (!AgoraVChatManager.getInstance().getModeConfig().raiseHand) {
                        return;
                    }
                    if (actAlive()) {
                        if (act.mHolder.getView(R.id.layou_window_hand_up).isShown()) {
                            act.mUserListManager.fetchHandUpList();
                        }
                        act.refreshHandUpTip(cnt);
                    }

                }
                // Types 0 and 2 are handled the same way. They apply only to the current user, and
                // a clientAppId that is set must equal this app's id (an empty one is accepted).
                // The toast follows the new role and then changeRole applies it.
                if ("0".equals(type)) {
                    if (!TextUtils.equals(curUserId, userId))
                        return;
                    if (!TextUtils.isEmpty(clientAppId) && !TextUtils.equals(clientAppId, DCommonSdk.mAppId)) {
                        return;
                    }
                    if (meetingRole == 1) {
                        ToastUtil.showToast(mContext, R.string.vmeeting_act_host_set_you_host);
                    } else if (meetingRole == 2) {
                        ToastUtil.showToast(mContext, R.string.vmeeting_act_host_set_you_guest);
                    } else {
                        ToastUtil.showToast(mContext, R.string.vmeeting_act_host_set_you_audience);
                    }
                    changeRole(meetingRole);
                } else if ("2".equals(type)) {
                    if (!TextUtils.equals(curUserId, userId))
                        return;
                    if (!TextUtils.isEmpty(clientAppId) && !TextUtils.equals(clientAppId, DCommonSdk.mAppId)) {
                        return;
                    }
                    if (meetingRole == 1) {
                        ToastUtil.showToast(mContext, R.string.vmeeting_act_host_set_you_host);
                    } else if (meetingRole == 2) {
                        ToastUtil.showToast(mContext, R.string.vmeeting_act_host_set_you_guest);
                    } else {
                        ToastUtil.showToast(mContext, R.string.vmeeting_act_host_set_you_audience);
                    }
                    changeRole(meetingRole);
                } else if ("1".equals(type) || "4".equals(type)) {// 不用处理
                } else if ("3".equals(type)) {// 举手申请被拒绝
                    // A rejection matters only while the user's own hand-up request is pending.
                    if (actAlive() && act.myApply) {
                        act.myApply = false;
                        act.refreshMyHandUpView();
                        ToastUtil.show(mContext, mContext.getString(R.string.vmeeting_act_host_reject));
                    }
                }

            } else if ("mute".equals(action)) {
                String userIds = (String) event.params.get("userIds");
                String rid = (String) event.params.get("rid");
                // An empty userIds list means the push is for everyone. Otherwise the
                // comma-separated ids are searched; for example, userIds 12,34 with the current
                // user 34 sets self.
                boolean self = TextUtils.isEmpty(userIds);
                if (!self) {
                    for (String string : TextUtils.split(userIds, ",")) {
                        if (TextUtils.equals(curUserId, string)) {
                            self = true;
                            break;
                        }
                    }
                }
                if (self) {
                    // mute equal to 1 mutes and anything else unmutes. The toast reads mAudioMuted
                    // after muteMic, so it reflects the applied state.
                    muteMic("1".equals((String) event.params.get("mute")), true, rid);
                    ToastUtil.showToast(mContext, mAudioMuted ? R.string.vmeeting_act_mute_by_host : R.string.vmeeting_act_unmute_by_host);
                }
            } else if ("hungup".equals(action)) {
                // 挂断
                String userId = (String) event.params.get("userId");
                // Applies only to this user and to this app when clientAppId is set.
                String clientAppId = (String) event.params.get("clientAppId");
                if (!TextUtils.equals(ImUtils.getLoginUserId(), userId))
                    return;
                if (!TextUtils.isEmpty(clientAppId) && !TextUtils.equals(clientAppId, DCommonSdk.mAppId)) {
                    return;
                }

                Boolean isHangUpMeeting = (Boolean) event.params.get("isHangUpMeeting");

                // A hang-up of the whole meeting goes through onMeetingEnd. A personal hang-up
                // shows the kicked dialog unless an end notice was already shown or the SDK
                // listener declines the default dialog.
                if (isHangUpMeeting != null && isHangUpMeeting) {
                    onMeetingEnd();
                } else {
                    if (!notifiedEnd && AgoraVideoSdk.getInstance().agoraVideoSdkListener.useDefaultEndDialog(mContext, vChatManager.meetingInfo, true)) {
                        VMeetingKickedDialogActivity.open(mContext, false);
                    }
                }

                // Set before quitCall so no later path shows another end dialog.
                notifiedEnd = true;
                quitCall(true);
            }
        }


    }

    /**
     * Shows the satisfaction dialog when toShowSatisfy allows it. Otherwise it shows the default
     * end dialog, unless one was already shown or the listener declines.
     */
    private void onMeetingEnd() {
        if (toShowSatisfy()) {
            VMeetingSatisfyDialogActivity.openUi(mContext, meetingId, false, getVideoManager().bigDataManager.sessionId);
        } else {
            if (!notifiedEnd && AgoraVideoSdk.getInstance().agoraVideoSdkListener.useDefaultEndDialog(mContext, vChatManager.meetingInfo, false)) {
                VMeetingKickedDialogActivity.open(mContext, true);
            }

        }
    }

    public boolean notifiedEnd;

    /**
     * Needs the flag and more than 5000 ms since startTime. For example, start 10000 and now 15001
     * gives true, while now 15000 gives false.
     */
    public boolean toShowSatisfy() {
        return mShowSatisfyDialog && System.currentTimeMillis() > AgoraVChatManager.getInstance().startTime + 5000;
    }

    /**
     * On success, replaces the shared meetingInfo object when the parse gives a non-null value,
     * and refreshes the screen even when it does not. No onError is overridden here.
     */
    public void updateMeetingInfo() {
        VMeetingUtils.queryMeeting(AgoraVChatManager.getInstance().meetingInfo.id,
                new SimpleResultListenerV2() {

                    @Override
                    public void onSuccess(String data) {
                        VMeetingInfoVO meetingInfoVO = JSON.parseObject(data, VMeetingInfoVO.class);
                        if (meetingInfoVO != null) {
                            AgoraVChatManager.getInstance().meetingInfo = meetingInfoVO;
                        }
                        if (actAlive()) {
                            act.refreshMeetingInfo();
                        }
                    }
                });
    }

    /**
     * Roles 1 and 2 are on seat; any other value makes the user audience, and only role 1 is added
     * to the managers. canBroadcast is read before the changes so that a move from listening to
     * speaking can be detected. Going to broadcast clears a pending hand-up, and for a newly
     * speaking user forces both mutes before applying them. Going to audience stops sharing and
     * preview and hides the own surface.
     */
    public void changeRole(int role) {
        boolean oldCanSpeak = vChatManager.canBroadcast();
        boolean onSeat = role == 2 || role == 1;
        vChatManager.meetingInfo.currentUserRole = role;
        vChatManager.isAudience = !onSeat;
        if (role == 1) {
            vChatManager.addManagerToList(ImUtils.getLoginUserId());
        } else {
            vChatManager.removeManager(ImUtils.getLoginUserId());
        }
        updateMeetingInfo();
        if (actAlive()) {
            act.refreshViewForRole();
        }
        if (vChatManager.canBroadcast()) {// 改为广播
            if (actAlive() && act.myApply) {
                act.myApply = false;
                act.refreshMyHandUpView();
            }
            // Only on that move; a switch between host and guest keeps the current mute state.
            if (!oldCanSpeak) {// 上麦后默认禁用音视频
                mAudioMuted = true;
                mVideoMuted = true;
            }
            // If permissions are missing and a screen can ask, the mic is muted now and
            // checkMeGuest runs later from the permission callback. With no screen,
            // checkNoCamMicPermission returns false and checkMeGuest runs at once.
            if (!checkNoCamMicPermission()) {
                checkMeGuest();
            } else {
                muteMic(true);
            }
            renderManager.startRender();
        } else {// 改为观众
            mVideoMutedBeforePause = null;
            if (actAlive()) {
                if (act.mediaProjection != null) {
                    act.stopShareScreen();
                }
                if (act.mDialogManager.dUploadErr.isShowing()) {
                    act.mDialogManager.dUploadErr.dismiss();
                }
            }
            ClientRoleOptions opt = new ClientRoleOptions();
            opt.audienceLatencyLevel = 1;
            int ret = rtcEngine().setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE, opt);
            boolean success = ret == 0;
            // The role-change result is recorded as an engine return of 0.
            behaveRecordRoleChange(false, false, success);
            UserStatusData user = getVideoManager().getUserData(ImUtils.getLoginUserId());
            if (user != null) {
                View view = user.getSurfaceView();
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
            rtcEngine().stopPreview();
            renderManager.stopRender();
        }
        mUiCtrl.layoutVideoView();

    }

    /**
     * Does nothing for audience. Sets the broadcaster role, then calls muteMic and changeVideoMute
     * with the current flags so the engine matches them, and saves them. changeVideoMute can
     * return early without permission or user data, leaving video unapplied.
     */
    public void checkMeGuest() {
        if (vChatManager.isAudience)
            return;
        int ret = rtcEngine().setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
        boolean change = ret == 0;
        behaveRecordRoleChange(false, true, change);// 不是广播，改为广播，同步禁用状态
        muteMic(mAudioMuted);
        changeVideoMute(mVideoMuted);
        saveSp();
    }

    public void saveSp() {
        AgoraVideoSpUtils.saveAudioMute(mAudioMuted);
        AgoraVideoSpUtils.saveVideoMute(mVideoMuted);
    }

    /**
     * Records changeBroadcaster or changeAudience with the engine result. Both calls in this class
     * pass auto false, so reason is command.
     */
    private void behaveRecordRoleChange(boolean auto, boolean broadCaster, boolean success) {
        BehaviorInfo behaviorInfo = new BehaviorInfo();
        JSONObject json = new JSONObject();
        behaviorInfo.setModuleName("meeting");
        behaviorInfo.setModuleItemID(meetingId);
        behaviorInfo.setEventType(broadCaster ? "changeBroadcaster" : "changeAudience");
        behaviorInfo.setTimestamp(System.currentTimeMillis());
        behaviorInfo.setBuryingPointType(1);
        json.put("reason", auto ? "intelligence" : "command");
        json.put("operationRet", success);
        behaviorInfo.setEventParam(json.toString());
        BehaviorRecord.addRecord(behaviorInfo);
    }

    /**
     * Returns true only when camera or mic permission is missing and a live screen can ask for it.
     * The callback runs checkMeGuest when the camera is granted; the audio result is not checked.
     * A missing permission with no screen returns false.
     */
    public boolean checkNoCamMicPermission() {

        if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PermissionChecker.PERMISSION_GRANTED) {
            if (!actAlive()) {
                return false;
            }
            RequesPermission.requsetCameraAndMic(mContext, (cameraAllow, audioAllow, oldAudioIsAllow) -> {
                if (cameraAllow) {
                    checkMeGuest();
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Does nothing without a meeting id. On success, unless destroyed, it stores the server list.
     * It then appends channel users in the share range that the server does not list, and
     * refreshes. Errors are ignored and the local list stays as it was.
     */
    public void fetchRecentScreenShare() {
        if (vChatManager.meetingInfo.id == null) {
            return;
        }
        SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                if (isFinishing()) {
                    return;
                }

                List<RecentScreenShareInfo> result = JSON.parseArray(data, RecentScreenShareInfo.class);
                // A null parse becomes an empty list, so the refresh below clears the share UI.
                if (result == null) result = new ArrayList<>();

                // Copied before local-only entries are appended, so this list holds only what the
                // server returned.
                mUiCtrl.serverShareScreenUserList = new ArrayList<>(result);
                // 检查本地通道中 serverUserList以外的共享屏幕
                for (UserStatusData agoraUserInfo : getVideoManager().mUsers) {
                    if (checkAgoraIdForSharing(agoraUserInfo.mUid)) {
                        if (mUiCtrl.isSharingScreenOnServer(String.valueOf(agoraUserInfo.mUid))) {
                            continue;
                        }
                        GroupInfo2Bean.Data.UserInfo user = mUiCtrl.getUserOrTemp(String.valueOf(agoraUserInfo.mUid));

                        RecentScreenShareInfo screenInfo = RecentScreenShareInfo.fromVMeetingUser(user);

                        result.add(screenInfo);
                    }
                }

                refreshForShareScreenList(result);
            }

            @Override
            public void onError(String errorMsg) {

            }
        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.makeUrl("meeting/screen/getScreenShareList/") + vChatManager.meetingInfo.id, listenerV2
        );
        VolleyUtil.getQueue(mContext).add(request);
    }

    public boolean isFinishing() {
        return mDestroyed;
    }

    /**
     * An empty or null list clears the shares, hides the list button and, if open, the container;
     * hideAllVideoOnce is then set. Otherwise the first entry is the main screen and is enlarged
     * when it changed and no lock holds. Camera tiles of sharing users are hidden on the first
     * page while the container is closed. An active-speaker uid that is itself a screen is reset
     * to 0.
     */
    private void refreshForShareScreenList(List<RecentScreenShareInfo> result) {
        if (result == null || result.size() == 0) {
            mUiCtrl.shareScreenUserList.clear();
            if (actAlive()) {
                act.mHolder.setVisible(R.id.btn_show_share_screen_list, false);
                if (act.mHolder.getView(R.id.layout_share_screen_list_container).isShown()) {
                    act.mHolder.setVisible(R.id.layout_share_screen_list_container, false);
                    mUiCtrl.hideAllVideoOnce = true;
                }
            }
            mUiCtrl.layoutVideoView();
        } else {
            String curMainScreenUser = String.valueOf(result.get(0).screenId);
            // With no previous list this is null, so any non-empty list counts as a change. For
            // example, [] then [S] enlarges S.
            String preMainScreenUser = mUiCtrl.shareScreenUserList.size() > 0 ?
                    String.valueOf(mUiCtrl.shareScreenUserList.get(0).screenId) : null;
            if (!curMainScreenUser.equals(preMainScreenUser) && !mUiCtrl.mLockEnlarge) {// 如果发生了变化，则将主屏幕设置为这个人的屏幕
                mUiCtrl.setLargeUid(curMainScreenUser);
            }
            if (mUiCtrl.curPage == 0 && actAlive() && !act.mHolder.getView(R.id.layout_share_screen_list_container).isShown()) {
                for (RecentScreenShareInfo screenUser : result) {
                    mUiCtrl.hideVideoForUid(String.valueOf(screenUser.agoraUserId));
                }
            }

            mUiCtrl.updateShareScreenList(result);

            String agoraId = String.valueOf(mUiCtrl.activeUid);
            if (mUiCtrl.getScreenInfo(agoraId) != null) {
                mUiCtrl.activeUid = 0;
            }
            mUiCtrl.layoutVideoView();
        }
    }

    /**
     * Renames only users already in the local cache for this meeting. The name is changed on the
     * cached object and the UI is refreshed from it.
     */
    private void updateUserName(String agoraId, String userName) {
        GroupInfo2Bean.Data.UserInfo user = VMeetingUserInfoManager.getInstance().checkUserOnlyLocal(agoraId, vChatManager.meetingInfo.id);
        if (user == null) {
            return;
        }
        user.name = userName;
        mUiCtrl.refreshUserInfo(user);
    }

    /**
     * Fire-and-forget POST; both listener callbacks are empty. The engine reports bitrates in
     * kilobits per second, and /8 turns them into kilobytes with integer division, so 7 becomes 0.
     * Received bitrate sums all users except self; for example, remotes at 800 and 400 give 100 +
     * 50 = 150.
     */
    private void uploadStats() {
        SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        };

        AgoraVideoManager videoManager = getVideoManager();
        VMeetingUploadStats stats = new VMeetingUploadStats();
        stats.agoraUserId = ImUtils.getLoginUserId();
        stats.downNetworkQuality = vChatManager.meDownNetworkState;
        stats.upNetworkQuality = vChatManager.meUpNetworkState;
        stats.meetingId = vChatManager.meetingInfo.id;
        if (videoManager.mLocalStats != null) {
            stats.sendBitrate = videoManager.mLocalStats.sentBitrate / 8;
            stats.sendFrameRate = videoManager.mLocalStats.sentFrameRate;
        }

        for (UserStatusData mUser : videoManager.mUsers) {
            if (mUser != null && mUser.videoStats != null && !TextUtils.equals(String.valueOf(mUser.mUid), stats.agoraUserId)) {
                stats.receivedBitrate += mUser.videoStats.receivedBitrate / 8;
            }
        }

        String url = VChatUrls.meetingV2UploaStats();
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listenerV2);
        request.setJsonObject(stats);
        RequestQueue queue = VolleyUtil.getQueue(ImSdk.getInstance().context);
        queue.add(request);
    }

    /**
     * One-second tick that drives the active-speaker check and the auto-close countdown.
     */
    private void updateTime() {
        mHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
        checkActiveSpeaker();
        checkAutoClose();
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_TIME, 1000);
    }

    /**
     * 0 means no countdown; the handler sets it when the empty-room timer finds the room still
     * empty.
     */
    public long autoCloseStartTime;

    private void checkAutoClose() {
        if (noTipEmpty)
            return;
        if (autoCloseStartTime > 0) {
            // Integer division of the elapsed time. For example, 12.5 s elapsed gives 60 - 12 = 48
            // shown, and at 60 s or more the call ends with a server notice.
            long l = 60 - (System.currentTimeMillis() - autoCloseStartTime) / 1000;
            if (l <= 0) {
                quitCall(true);
            } else {
                if (actAlive())
                    act.updateAutoCloseTime(l);
            }
        }
    }


    /**
     * Runs only when the mode enables voiceExcitation. It tracks the speaker only on page 0, and
     * only in PPT mode or when neither enlarge lock is set. Each tick picks the loudest unmuted
     * non-screen user by recent volume; updateRecentVol is called for every non-screen user, muted
     * or not.
     */
    public void checkActiveSpeaker() {
        boolean originNeeded = vChatManager.getModeConfig().voiceExcitation;
        if (!originNeeded) {
            return;
        }

        if (mUiCtrl.curPage == 0 && (mUiCtrl.mPptMode || !mUiCtrl.mLockEnlarge && !mUiCtrl.tempLock)) {
            mCheckActiveCount++;
            int calcId = 0;
            int vol = 0;
            for (UserStatusData user : getVideoManager().mUsers) {
                String agoraId = String.valueOf(user.mUid);
                if (mUiCtrl.getScreenInfo(agoraId) != null) {
                    continue;
                }
                int recentVol = user.updateRecentVol();

                if (!user.mAudioMute && recentVol > vol) {
                    calcId = user.mUid;
                    vol = recentVol;
                }
            }
            // A current speaker is kept until at least 6 ticks have passed and someone is
            // speaking. For example, with A active and B loudest, the switch happens when the
            // count reaches 6. With no current speaker, the pick applies at once, even 0.
            if (mUiCtrl.activeUid != 0 && (calcId == 0 || mCheckActiveCount < 6)) {
                return;
            }
            mCheckActiveCount = 0;
            mUiCtrl.updateActiveId(calcId);
        } else {
            // Outside tracking conditions the active speaker and counter are cleared.
            mUiCtrl.activeUid = 0;
            mCheckActiveCount = 0;
        }
    }

    public boolean mShowUserIoTip;


    /**
     * From Android M on, overlay permission is required; without it the user is told and nothing
     * changes. It shows the float window, finishes the screen and drops the act reference so UI
     * forwarding skips it, relays out for the float window and records openMinWindow. act must be
     * set when this is called.
     */
    public void startFloatVideo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mContext)) {
            ToastUtil.showToastLong(mContext, "请到设置打开应用悬浮窗权限");
            return;
        }
        mFloatManager.showFloatVideo();
        act.finish();
        act = null;
        mUiCtrl.layoutVideoView();
        BehaviorInfo behaviorInfo = new BehaviorInfo();

        behaviorInfo.setModuleName("meeting");
        behaviorInfo.setModuleItemID(meetingId);
        behaviorInfo.setEventType("openMinWindow");
        behaviorInfo.setTimestamp(System.currentTimeMillis());
        behaviorInfo.setBuryingPointType(1);
        BehaviorRecord.addRecord(behaviorInfo);
    }

    /**
     * Generic behaviour record with the session id and one integer key.
     */
    public void behaveRecordCommon(String eventType, String key, int value) {
        BehaviorInfo behaviorInfo = new BehaviorInfo();
        JSONObject json = new JSONObject();
        behaviorInfo.setModuleName("meeting");
        behaviorInfo.setModuleItemID(meetingId);
        behaviorInfo.setEventType(eventType);
        behaviorInfo.setTimestamp(System.currentTimeMillis());
        behaviorInfo.setBuryingPointType(1);
        json.put("sid", getVideoManager().bigDataManager.sessionId);
        json.put(key, value);
        behaviorInfo.setEventParam(json.toString());
        BehaviorRecord.addRecord(behaviorInfo);
    }

    /**
     * Returns null when no screen is attached.
     */
    public Object getMediaProjection() {
        if (actAlive()) {
            return act.mediaProjection;
        }
        return null;
    }

    public BluetoothProfile mBluetoothProfile;
    private Toast mUserInOutToast;

    /**
     * Cancels the previous toast, so a quick run of joins or leaves replaces the text instead of
     * queueing toasts. It is placed at the bottom, 50dp up.
     */
    public void showUserInOutToast(String text) {
        if (mUserInOutToast != null) {
            mUserInOutToast.cancel();
        }
        mUserInOutToast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
        mUserInOutToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, mContext.getResources().getDimensionPixelSize(R.dimen.dp_50));
        mUserInOutToast.setText(text);
        mUserInOutToast.show();

    }


    /**
     * time counts attempts: onError retries once when it is 0, then gives up. Joining then ends
     * the call and shows a failure dialog, while renewal fails silently. A success renews the
     * token, bringing the user back online if marked offline, or joins curRoomId with the token.
     * An empty token list is sent through onError, so it also gets the retry.
     */
    public void fetchAgoraToken(int time, boolean renew) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {

            @Override
            public void onSuccess(String data) {
                if (isFinishing())
                    return;

                AgoraTokenResult tokenResult = JSON.parseObject(data, AgoraTokenResult.class);
                if (tokenResult.agoraTokenList == null || tokenResult.agoraTokenList.size() == 0) {
                    onError("服务端返回数据有误");
                    return;
                }
                if (renew) {
                    rtcEngine().renewToken(tokenResult.agoraTokenList.get(0).token);
                    if (vChatManager.meOffLine) {
                        vChatManager.meOffLine = false;
                        getVideoManager().setMeOnline(config().mUid);
                    }
                } else {
                    int agoraId = AgoraVChatManager.getInstance().getIntId(ImUtils.getLoginUserId());
                    worker().joinChannel(vChatManager.curRoomId, agoraId, tokenResult.agoraTokenList.get(0).token);
                }

            }

            @Override
            public void onError(String errorMsg) {

                if (time < 1) {
                    fetchAgoraToken(time + 1, renew);
                } else {
                    if (!renew) {
                        quitCall(true);
                        DialogTipActivity.openUi(mContext, "获取身份失败，请重新加入或稍后再试");
                    }
                }
            }

        };

        String url = VChatUrls.makeUrl("meeting/v3/info/getAgoraToken");
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listener);
        Map<String, Object> param = new HashMap<>();
        // The body asks for a token for one uid, the current user.
        param.put("agoraUids", new String[]{ImUtils.getLoginUserId()});
        param.put("meetingId", meetingId);
        request.setJsonObject(param);
        VolleyUtil.getQueue(mContext).add(request);
    }


    /**
     * Unlike worker(), this does not create the worker thread, so it needs one to exist.
     */
    protected final EngineConfig config() {
        return AgoraVideoSdk.getInstance().getWorkerThread().getEngineConfig();
    }

    /**
     * Creates the worker thread on first use.
     */
    protected final WorkerThread worker() {
        if (AgoraVideoSdk.getInstance().getWorkerThread() == null) {
            AgoraVideoSdk.getInstance().initWorkerThread(mContext);
        }
        return AgoraVideoSdk.getInstance().getWorkerThread();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgoraVChatManager.AgoraVTokenWillExpireEvent event) {
        // A new renewal starts at attempt 0, so it gets its own retry.
        fetchAgoraToken(0, true);
    }

    /**
     * False for users who cannot broadcast. In the float window it is true only when the own user
     * is enlarged; otherwise it needs a live, resumed screen.
     */
    public boolean showingPreview() {
        if (!vChatManager.canBroadcast()) {
            return false;
        }
        if (mFloatManager.showingFloatVideo()) {
            return TextUtils.equals(mUiCtrl.enlargeUserId, ImSdk.getInstance().userId);
        }

        return actAlive() && act.resumed;
    }

    /**
     * A running screen share is never an empty room. A null state, before the first heartbeat,
     * counts as empty, and so does exactly one online user; a count of 0 does not.
     */
    private boolean checkRoomEmpty() {
        // 正在共享屏幕时不算空房间
        if (actAlive() && act.mediaProjection != null) {
            return false;
        }
        return mState == null || mState.onlineCount == 1;
    }

    /**
     * Every call first cancels the pending check, so each call starts the full delay again; for
     * example, 120 seconds gives 120000 ms. With noTipEmpty or a zero duration, no check stays
     * pending.
     */
    public void resendAutoCloseCheck() {
        mHandler.removeMessages(MSG_EMPTY_AUTO_CLOSE);

        if (noTipEmpty) {
            return;
        }

        int delay = vChatManager.getModeConfig().overtimeLeaveDuration * 1000;

        if (delay == 0) {
            return;
        }
        mHandler.sendEmptyMessageDelayed(MSG_EMPTY_AUTO_CLOSE, delay);
    }

    /**
     * Half-open range: 1910000000 is in it and 1920000000 is not. The join, leave and share-list
     * code treat such uids as screen-share streams.
     */
    public boolean checkAgoraIdForSharing(int uid) {
        return uid >= 1910000000 && uid < 1920000000;
    }
}
