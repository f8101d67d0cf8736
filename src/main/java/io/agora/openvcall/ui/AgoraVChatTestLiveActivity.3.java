package io.agora.openvcall.ui;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.VChatFloatService;
import com.bellalia.agoravideo.activity.BringBackActivity;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.entity.VMeetingModeConfig;
import com.bellalia.agoravideo.service.MultiClickListener;
import com.bellalia.agoravideo.service.VMeetingPollingV2;
import com.bellalia.agoravideo.util.AgoraVideoSpUtils;
import com.bellalia.agoravideo.view.TouchDispatchFrameLayout;
import com.bellalia.agoravideo.view.VMeetingPraiseView;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.UISwitchButton;

import io.agora.propeller.headset.IHeadsetPlugListener;
import org.greenrobot.eventbus.EventBus;

public class AgoraVChatTestLiveActivity extends AgoraBaseActivity implements IHeadsetPlugListener {
    public AgoraTestLiveCore core;
    public AgoraVChatManager vChatManager;
    public VMeetingUserListManager mUserListManager;
    public ViewHolder mHolder;
    public VMeetingPollingV2 mPolling;
    private int mFirstUseableUserTab;
    private FrameLayout mLayoutAudienceHead;
    private volatile boolean mAlwaysShowVideo;

    private PluginAdapter mPluginAdapter;
    private String showingPluginId;
    private WebView mWebView;
    private boolean mCanComment;

    private VMeetingPraiseView praiseView;

    private static AgoraVChatTestLiveActivity instance;
    private MyHandler mHandler;
    private TouchDispatchFrameLayout touchDispatchFrameLayout;
    private TouchDispatchFrameLayout.OnDispatchTouchEventWrap dispatchTouchEventWrap;

    private void initView() {
        touchDispatchFrameLayout = mHolder.getView(R.id.root_view);
        touchDispatchFrameLayout.setOnDispatchTouchEventWrap(dispatchTouchEventWrap);

        final VMeetingInfoVO meetingInfo = vChatManager.meetingInfo;
        // The tip row shows for any nonzero joinAndLeaveNotify.
        mHolder.setVisible(R.id.layout_user_io_tip, meetingInfo.joinAndLeaveNotify != 0);
        mHolder.setText(R.id.tv_ul_host_pwd_name, meetingInfo.name);

        mHolder.setVisible(R.id.btn_gift_box, false);
        mHolder.setVisible(R.id.btn_admin_invite_other, !AgoraVideoSdk.getInstance().agoraVideoSdkListener.hideInviteImMeeting());

        // The money check is skipped for video-link meetings.
        if (!vChatManager.meetingInfo.isVideoLink()) {
            AgoraVideoSdk.getInstance().agoraVideoSdkListener.checkUserMoney();
        }

        refreshAllow();
        refreshOneScreenShare();
        final UISwitchButton switchAlwaysShowVideo = mHolder.getView(R.id.switch_always_show_video);
        // Always starts off, matching the initial false of mAlwaysShowVideo.
        switchAlwaysShowVideo.setChecked(false, false);
        switchAlwaysShowVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAlwaysShowVideo = isChecked;
                refreshAlwaysShow();
            }
        });
        final UISwitchButton switchSoundOnly = mHolder.getView(R.id.switch_sound_only);
        switchSoundOnly.setChecked(vChatManager.soundOnly, false);
        // Turning sound-only on also mutes video if it is not muted yet. Turning it off leaves
        // video muted.
        switchSoundOnly.setOnCheckedChangeListener((buttonView, isChecked) -> {
            vChatManager.soundOnly = isChecked;
            if (isChecked) {
                if (!core.mVideoMuted) {
                    core.changeVideoMute(true);
                }
            }
            refreshSoundOnly();
        });
        TextView tvTipSoundOnly = mHolder.getView(R.id.tv_tip_for_sound_only);
        tvTipSoundOnly.setText(Html.fromHtml(this.getString(R.string.vmeeting_act_tip_for_sound_only)));
        final UISwitchButton switchHideRoomNum = mHolder.getView(R.id.switch_hide_room_num);
        switchHideRoomNum.setChecked(core.mHideRoomNum, false);
        switchHideRoomNum.setOnCheckedChangeListener((buttonView, isChecked) -> {
            core.mHideRoomNum = isChecked;
            refreshRoomNum();
        });
        // When the mode hides the meeting number, the row is removed and the number is forced
        // hidden. This overrides the switch state set above.
        if (!vChatManager.getModeConfig().showMeetingNumber) {
            mHolder.setVisible(R.id.layout_hide_room_num, false);
            core.mHideRoomNum = true;
        }
        refreshRoomNum();

        final UISwitchButton switchUserIoTip = mHolder.getView(R.id.switch_user_io_tip);
        switchUserIoTip.setChecked(core.mShowUserIoTip, false);
        switchUserIoTip.setOnCheckedChangeListener((buttonView, isChecked) -> {
            core.mShowUserIoTip = isChecked;
            // The choice is also persisted, not only kept in core.
            AgoraVideoSpUtils.setUserIoTip(isChecked);
        });
        final UISwitchButton switchShowDebug = mHolder.getView(R.id.switch_show_debug);
        switchShowDebug.setChecked(mUiCtrl.mShowInfo, false);
        switchShowDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mUiCtrl.mShowInfo = isChecked;
                mUiCtrl.layoutVideoView();
                // Runs after the relayout, and the debug-only label follows the same switch.
                refreshTotalBit();
                mHolder.setVisible(R.id.tv_debug_only, isChecked);
            }
        });

        mLayoutAudienceHead = mHolder.getView(R.id.layout_audience_head);

        mHolder.getView(R.id.btn_toggle_speaker).setSelected(!core.mSilence);

        // five taps on the settings title reveal the debug settings
        mHolder.getView(R.id.tv_setting_title).setOnClickListener(new MultiClickListener(5, v -> {
            mHolder.setVisible(R.id.layout_setting_debug, true);
        }));

        mPluginAdapter = new PluginAdapter(mThis);
        final RecyclerView rvPlugin = mHolder.getView(R.id.rv_plugin_icon);
        rvPlugin.setLayoutManager(new LinearLayoutManager(mThis, LinearLayoutManager.VERTICAL, false));
        rvPlugin.setAdapter(mPluginAdapter);

        initModeConfig();
    }


    private void initModeConfig() {
        VMeetingModeConfig modeConfig = vChatManager.getModeConfig();
        mHolder.setVisible(R.id.btn_toggle_speaker, modeConfig.showLoudSpeaker);
        boolean canComment = modeConfig.canComment();
        mHolder.setVisible(R.id.btn_toggle_barrage, canComment);
        mHolder.setVisible(R.id.layout_msg, canComment);
    }

    /**
     * With always-show on, the list is forced visible. Otherwise it is hidden exactly when the
     * panel is not on screen. The early returns skip a relayout when mHideList already has the
     * wanted value.
     */
    private void refreshAlwaysShow() {
        if (mAlwaysShowVideo) {
            if (!mUiCtrl.mHideList) return;
            mUiCtrl.mHideList = false;
            mUiCtrl.layoutVideoView();
        } else {
            boolean open = mHolder.getView(R.id.layout_panel).isShown();
            // mHideList must equal !open, e.g. panel shown gives mHideList false.
            if (mUiCtrl.mHideList == !open) return;
            mUiCtrl.mHideList = !open;
            mUiCtrl.layoutVideoView();
        }
    }

    @Override
    public void finish() {
        AgoraVideoSpUtils.saveRecordJoinPath(0);
        super.finish();
        // Cleared after super.finish() so the static reference is dropped once this activity is
        // finishing.
        instance = null;
    }

    @Override
    protected void onDestroy() {
        AgoraVideoSpUtils.sp().edit().remove("toResumeMeetingId").apply();
        // Reaching destroy while the call is not hung up and no float window is showing the video
        // means this screen went away without a hang-up. The user is told, the call is quit and
        // the float service is started, so the meeting does not stay joined with no screen.
        if (core != null && !core.hasHangUp && !core.mFloatManager.showingFloatVideo()) {
            ToastUtil.show(mThis, "视频会议进程被系统回收 请重新加入");
            quitCall(true);
            VChatFloatService.startWork(mThis, 2);
        }
        ensureCloseWebView();
        if (praiseView != null) {
            praiseView.clearResource();
        }

        if (mPolling != null) {
            mPolling.cancelTask();
        }

        EventBus.getDefault().unregister(this);
        // A null token removes every pending message and callback, including a delayed
        // MY_HIDE_SCALE_NUMBER, so none runs after destroy.
        mHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
        // Opened only after super.onDestroy() has run.
        BringBackActivity.open(mThis);
    }

    /**
     * Also called from onDestroy, so every step tolerates a null WebView or holder. The plugin
     * area is hidden and showingPluginId cleared only when the holder exists.
     */
    private void ensureCloseWebView() {
        if (mWebView != null) {
            if (mHolder != null) {
                // The WebView is detached from its container before destroy() is called on it.
                FrameLayout layoutPlugin = mHolder.getView(R.id.layout_plugin_wv_container);
                layoutPlugin.removeAllViews();
            }

            mWebView.destroy();
            mWebView = null;
        }

        if (mHolder == null) {
            return;
        }
        mHolder.setVisible(R.id.layout_plugin_area, false);
        showingPluginId = null;
    }

    public void refreshViewForRole() {
        VMeetingModeConfig modeConfig = vChatManager.getModeConfig();
        // The camera switch needs the mode to allow the camera, a non-audience role and unmuted
        // video.
        mHolder.setVisible(R.id.btn_switch_camera, modeConfig.showCamera && !vChatManager.isAudience && !core.mVideoMuted);
        mHolder.setVisible(R.id.v_window_offline_cover, vChatManager.isAudience);
        mHolder.setVisible(R.id.btn_out_panel_mic, !vChatManager.isAudience);
        mHolder.setVisible(R.id.iv_audience_num_join_range, !vChatManager.isAudience);
        mHolder.setVisible(R.id.tv_audience_num, false);
        if (vChatManager.isAudience) {
            mHolder.setVisible(R.id.btn_toggle_camera, false);
            mHolder.setVisible(R.id.btn_toggle_mic, false);
            mHolder.setVisible(R.id.layout_hand_up, modeConfig.raiseHand);
            mHolder.setVisible(R.id.btn_share_screen, false);
        } else {
            mHolder.setVisible(R.id.btn_toggle_camera, modeConfig.showCamera);
            mHolder.setVisible(R.id.btn_toggle_mic, modeConfig.showMic);
            mHolder.setVisible(R.id.layout_hand_up, false);
            mHolder.setVisible(R.id.btn_share_screen, modeConfig.shareScreen);
        }

        mHolder.setVisible(R.id.layout_setting_resolution, !vChatManager.isAudience);

        boolean canManage = vChatManager.canManage();
        mHolder.setVisible(R.id.btn_admin_silence_all, modeConfig.manageMeeting && canManage);
        mHolder.setVisible(R.id.tab_window_user_handup, modeConfig.raiseHand && canManage);
        mHolder.setVisible(R.id.tab_window_user_invite, vChatManager.checkMeConfig(modeConfig.inviteJoin));
        mHolder.setVisible(R.id.iv_ul_i, modeConfig.manageMeeting && canManage);
        mHolder.setVisible(R.id.btn_user_list_search, canManage);
        mHolder.setVisible(R.id.iv_arrow_join_range, canManage);
        mHolder.setVisible(R.id.iv_arrow_join_role, canManage);
        mHolder.setVisible(R.id.iv_arrow_public_type, canManage);
        // Each adapter is notified after its admin flag changes so existing rows rebind with the
        // new rights.
        mUserListManager.mOnlineGuestAdapter.isAdmin = canManage;
        mUserListManager.mOnlineGuestAdapter.notifyDataSetChanged();
        mUserListManager.mOnlineAudienceAdapter.isAdmin = canManage;
        mUserListManager.mOnlineAudienceAdapter.notifyDataSetChanged();
        mUserListManager.mSearchAdapter.isAdmin = canManage;
        mUserListManager.mSearchAdapter.notifyDataSetChanged();
        // Only managers see the keys and load the hand-up list. Others lose the hand-up tip.
        if (canManage) {
            refreshManageKey();
            mUserListManager.fetchHandUpList();
        } else {
            mHolder.setVisible(R.id.layout_hand_up_tip, false);
        }
        mHolder.setVisible(R.id.btn_audience_quit, !canManage);
        mHolder.setVisible(R.id.btn_quit_temp, canManage);
        mHolder.setVisible(R.id.btn_end_close_meeting, canManage && modeConfig.showHangupMeetingBtn);

        mCanComment = vChatManager.checkMeConfig(modeConfig.publishComment);
        mHolder.setVisible(R.id.btn_start_chat, mCanComment);

        mHolder.setVisible(R.id.tv_setting_security_title, canManage && (modeConfig.showSafeSetting || modeConfig.showBlacklist));
        mHolder.setVisible(R.id.layout_setting_security_container, modeConfig.showSafeSetting && canManage);
        mHolder.setVisible(R.id.layout_setting_ban_list, canManage && modeConfig.showBlacklist);
        // Picks the first tab the user may see, in this order: guests, audience, hand-up, invite.
        // Zero means no tab is usable. The conditions must match the tab visibility set below.
        if (vChatManager.checkMeConfig(modeConfig.lookComperes)) {
            mFirstUseableUserTab = R.id.tab_window_user_guest;
        } else if (vChatManager.checkMeConfig(modeConfig.lookAudiences)) {
            mFirstUseableUserTab = R.id.tab_window_user_audience;
        } else if (canManage && modeConfig.raiseHand) {
            mFirstUseableUserTab = R.id.tab_window_user_handup;
        } else if (vChatManager.checkMeConfig(modeConfig.inviteJoin)) {
            mFirstUseableUserTab = R.id.tab_window_user_invite;
        } else {
            mFirstUseableUserTab = 0;
        }
        mHolder.setVisible(R.id.tab_window_user_guest, vChatManager.checkMeConfig(modeConfig.lookComperes));
        mHolder.setVisible(R.id.tab_window_user_audience, vChatManager.checkMeConfig(modeConfig.lookAudiences));
        mHolder.setVisible(R.id.tab_window_user_handup, canManage && modeConfig.raiseHand);
        mHolder.setVisible(R.id.tab_window_user_invite, vChatManager.checkMeConfig(modeConfig.inviteJoin));
        // If the user list is open and no tab is selected, or the selected tab is now hidden, this
        // jumps to the first usable tab.
        if (mHolder.getView(R.id.layout_user_list).isShown() &&
                (mUserListManager.curTabId == 0 || !mHolder.getView(mUserListManager.curTabId).isShown())) {
            mUserListManager.changeTab(mFirstUseableUserTab);
        }
    }

    public void refreshManageKey() {
        mHolder.setText(R.id.tv_ul_host_pwd, vChatManager.meetingInfo.manageKey);
        // The join password is shown only when allowJoinPwd is 1. Any other value shows the "none"
        // text and hides the copy icon.
        String joinPwd = vChatManager.meetingInfo.allowJoinPwd == 1 ? vChatManager.meetingInfo.joinPwd : getString(R.string.vmeeting_act_join_pwd_none);
        mHolder.setText(R.id.tv_ul_join_pwd, joinPwd);
        mHolder.setVisible(R.id.iv_ul_join_pwd_copy, vChatManager.meetingInfo.allowJoinPwd==1);
    }

    private void showScaleNumber() {
        TextView tvScalePercent = mHolder.getView(R.id.scale_number);
        // A scale of 1.25 shows as "125.0%".
        tvScalePercent.setText(String.format("%.1f%%", 100*mUiCtrl.getLargeViewScale()));
        mHolder.setVisibility(R.id.scale_number, View.VISIBLE);
        // Dropping the pending hide first restarts the timer, so the label hides 2 s after the
        // last change.
        mHandler.removeMessages(MY_HIDE_SCALE_NUMBER);
        mHandler.sendEmptyMessageDelayed(MY_HIDE_SCALE_NUMBER, 2000L);
    }


    /**
     * What's this handler message code for? It hides the scale label.
     */
    static final int MY_HIDE_SCALE_NUMBER = 3021;
}
