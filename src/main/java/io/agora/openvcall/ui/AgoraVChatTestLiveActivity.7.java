package io.agora.openvcall.ui;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.core.content.PermissionChecker;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.adapter.VMeetingMsgAdapter;
import com.bellalia.agoravideo.entity.VMeetingGift;
import com.bellalia.agoravideo.entity.VMeetingGiftNotifyInfo;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.entity.event.UserMoneyEvent;
import com.bellalia.agoravideo.entity.event.VMeetingUserRefreshEvent;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.bean.VChatRelativeEvent;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.network.NetworkType;
import com.bellalia.common.utils.network.NetworkUtilsKt;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.common.widget.UISwitchButton;
import com.bellalia.imsdk.entity.event.CommonUserUpdate;
import com.bellalia.imsdk.entity.event.SocketNotifyEvent;
import io.agora.propeller.UserStatusData;
import io.agora.propeller.headset.IHeadsetPlugListener;
import io.agora.rtc.video.VideoEncoderConfiguration;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AgoraVChatTestLiveActivity extends AgoraBaseActivity implements IHeadsetPlugListener {
    public AgoraTestLiveCore core;
    private PopupWindow currentPop;
    public boolean hasAlertVideoLinkBuy;
    private boolean hasOffline;
    private volatile boolean mAlwaysShowVideo;
    private Dialog mCamErrDialog;
    public VMeetingDialogManager mDialogManager;
    public ViewHolder mHolder;
    private long mLastTouchUpTs;
    private LinkedList<VMeetingGiftNotifyInfo> mNotifyList;
    private long mTouchDownTs;
    private long mTouchUpTs;
    public VMeetingUserListManager mUserListManager;
    private UserMoneyEvent mUserMoney;
    public MediaProjection mediaProjection;
    private Dialog offlineDialog;
    private boolean playingNotify;
    public AgoraVChatManager vChatManager;
    private MyHandler mHandler;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VChatRelativeEvent vChatRelativeEvent) {
        // Only events of type 1 start wwHappy.
        if (vChatRelativeEvent.type == 1) {
            startWwHappy(vChatRelativeEvent.id);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VMeetingMsgAdapter.ShowLastEvent showLastEvent) {
        hideSeeNew();
    }

    public void onSocketGift(SocketNotifyEvent socketNotifyEvent) {
        VMeetingGiftNotifyInfo vMeetingGiftNotifyInfo = new VMeetingGiftNotifyInfo((String) socketNotifyEvent.params.get("userName"), (String) socketNotifyEvent.params.get("userHeadPic"), (String) socketNotifyEvent.params.get("giftId"));
        this.mNotifyList.add(vMeetingGiftNotifyInfo);
        // Gifts are queued, and message 2015 is sent only when nothing is playing, so
        // notifications play one at a time in arrival order.
        if (!this.playingNotify) {
            this.mHandler.sendEmptyMessage(2015);
        }
    }

    public void refreshMeetingInfo() {
        this.mDialogManager.refreshJoinRange();
        this.mDialogManager.refreshPublicType();
        this.mDialogManager.refreshJoinRole();
        refreshAllow();
        refreshOneScreenShare();
    }

    public void refreshOneScreenShare() {
        VMeetingInfoVO meetingInfo = this.vChatManager.meetingInfo;
        ((UISwitchButton) this.mHolder.getView(R.id.switch_one_screen_share)).setChecked(meetingInfo.onlyOneScreen == 1);
    }

    private void refreshAllow() {
        VMeetingInfoVO meetingInfo = this.vChatManager.meetingInfo;
        ((UISwitchButton) this.mHolder.getView(R.id.switch_forbid_mic)).setChecked(meetingInfo.allowCloseMute == 0);
        ((UISwitchButton) this.mHolder.getView(R.id.switch_forbid_cam)).setChecked(meetingInfo.allowOpenCamera == 0);
    }

    public void showVideoLinkBuyDialog(boolean isUpgrade, Integer remainSeconds) {
        if (this.hasAlertVideoLinkBuy) {
            return;
        }
        // Both buttons share this listener. Only the positive button opens the purchase flow.
        DialogInterface.OnClickListener listener = (dialogInterface, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                AgoraVideoSdk.getInstance().agoraVideoSdkListener.goBuyVideoLink(this.mThis, isUpgrade, this.vChatManager.meetingInfo.meetingNumber);
            }
        };
        // A null remainSeconds counts as 0, which gives 0 minutes. For rounding, 61 s gives 2
        // minutes and 60 s gives 1.
        Integer seconds = remainSeconds == null ? Integer.valueOf(0) : remainSeconds;
        String positiveText = getString(isUpgrade ? R.string.vmeeting_act_go_upgrade : R.string.vmeeting_act_go_recharge);
        // remaining time rounded up to whole minutes
        long minutes = (seconds.intValue() + 59) / 60;
        String message = isUpgrade ? getString(R.string.vmeeting_act_tip_to_buy, Long.valueOf(minutes)) : getString(R.string.vmeeting_act_tip_near_time_up);
        Dialog dialog = new AlertDialog.Builder(this.mThis).setMessage(message).setPositiveButton(positiveText, listener).setNegativeButton(getString(R.string.vmeeting_act_i_know), listener).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The flag is set here and checked at the top, so the dialog appears at most once for this
        // activity.
        this.hasAlertVideoLinkBuy = true;
    }

    public void refreshHandUpTip(int handUpCount) {
        // A count of 0 or below hides the tip. The user list is updated either way.
        if (handUpCount > 0) {
            this.mHolder.setVisible(R.id.layout_hand_up_tip, true);
            this.mHolder.setText(R.id.tv_hand_up_tip, getString(R.string.vmeeting_act_n_audience_hand_up, Integer.valueOf(handUpCount)));
        } else {
            this.mHolder.setVisible(R.id.layout_hand_up_tip, false);
        }
        this.mUserListManager.refreshHandUpNum(handUpCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgoraVChatManager.AgoraVInviteChangeEvent agoraVInviteChangeEvent) {
        refreshInviteList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgoraVChatManager.AgoraVUserChangeEvent agoraVUserChangeEvent) {
        this.mUiCtrl.layoutVideoView();
        onVoiceMuteChange();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgoraVChatManager.AgoraVNetChangeEvent agoraVNetChangeEvent) {
        refreshNetState();
    }

    @Override
    public void refreshNetState() {
        ViewHolder viewHolder = this.mHolder;
        AgoraVChatManager agoraVChatManager = AgoraVChatManager.getInstance();
        this.mHolder.setVisible(R.id.iv_net_state, false);
        if (agoraVChatManager.meOffLine) {
            // hasOffline makes the 60 s message 2021 start once per offline spell. Repeated
            // offline events do not push the deadline back.
            if (!this.hasOffline) {
                this.mHandler.sendEmptyMessageDelayed(2021, 60000);
                this.hasOffline = true;
            }
            this.mHandler.removeMessages(2011);
            viewHolder.setImageResource(R.id.iv_signal, R.drawable.vmeeting_signal_1);
            viewHolder.setVisible(R.id.layout_net_reconnecting, true);
            return;
        }
        // On coming back online, the pending 2021 is cancelled and the offline dialog closed, so
        // the offline prompt cannot appear after recovery.
        if (this.hasOffline) {
            this.mHandler.removeMessages(2021);
            this.hasOffline = false;
            Dialog dialog = this.offlineDialog;
            if (dialog != null && dialog.isShowing()) {
                this.offlineDialog.dismiss();
            }
        }
        viewHolder.setVisible(R.id.layout_net_reconnecting, false);
        int goodCount = 0;
        int badCount = 0;
        // An entry above 3 counts as bad and one of 2 or below as good. A value of exactly 3
        // counts as neither.
        for (Integer state : this.vChatManager.networkStateList) {
            if (state.intValue() > 3) {
                badCount++;
            }
            if (state.intValue() <= 2) {
                goodCount++;
            }
        }
        if (this.mUiCtrl.mShowInfo) {
            // The divisor is a fixed 8, not the list size. For example, 6 good entries give 75%
            // however many entries the list holds.
            int percent = (goodCount * 100) / 8;
            String join = StringUtils.join(agoraVChatManager.networkStateList, ",");
            this.mHolder.setText(R.id.tv_debug_only, join + "\n" + percent + "%");
        }
        // The text needs more than 4 bad entries, while the signal icon below drops to level 2
        // from 4 bad entries. With exactly 4 bad entries the text still reads as connected but the
        // icon shows level 2.
        if (badCount > 4) {
            this.mHandler.removeMessages(2011);
            viewHolder.setVisible(R.id.tv_net_state, true);
            viewHolder.setText(R.id.tv_net_state, getString(R.string.vchat_act_net_unstable));
        } else {
            this.mHandler.sendEmptyMessageDelayed(2011, 3000);
            viewHolder.setText(R.id.tv_net_state, getString(R.string.vchat_act_connect_success));
        }
        // More than 6 good entries gives level 4. Otherwise fewer than 4 bad entries gives level
        // 3, and anything else gives level 2.
        if (goodCount > 6) {
            viewHolder.setImageResource(R.id.iv_signal, R.drawable.vmeeting_signal_4);
        } else if (badCount < 4) {
            viewHolder.setImageResource(R.id.iv_signal, R.drawable.vmeeting_signal_3);
        } else {
            viewHolder.setImageResource(R.id.iv_signal, R.drawable.vmeeting_signal_2);
        }
    }

    private void showOfflineDialog() {
        // The offline dialog is shown only while still offline, because the delayed message can
        // fire after a reconnect.
        if (!this.vChatManager.meOffLine) {
            return;
        }
        // The dialog is built once and reused for later offline spells.
        if (this.offlineDialog == null) {
            CustomDialog.CustomClickEvent clickEvent = new CustomDialog.CustomClickEvent() {
                @Override
                public void onClick(CustomDialog customDialog) {
                    // With no network, rejoin only shows a toast and leaves the dialog open.
                    // Otherwise it re-arms the 60 s check and closes the dialog.
                    if (NetworkUtilsKt.getNetworkType() == NetworkType.NO_NETWORK) {
                        ToastUtils.showToast(AgoraVChatTestLiveActivity.this.mThis, R.string.vmeeting_act_offline_reconnect_cant);
                        return;
                    }
                    AgoraVChatTestLiveActivity.this.mHandler.sendEmptyMessageDelayed(2021, 60000);
                    customDialog.dismiss();
                }

                @Override
                public void onDismiss(CustomDialog customDialog) {
                    customDialog.dismiss();
                    // Dismissing the offline dialog through onDismiss leaves the call.
                    AgoraVChatTestLiveActivity.this.quitCall(true);
                }
            };
            String string = getString(R.string.vmeeting_act_offline_dialog_msg);
            this.offlineDialog = new CustomDialog.Builder(this.mThis, clickEvent).setMessage(string).setPositive(getString(R.string.vmeeting_act_offline_dialog_rejoin)).setNegative(getString(R.string.vmeeting_act_offline_dialog_leave)).create();
        }
        this.offlineDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VMeetingUserRefreshEvent vMeetingUserRefreshEvent) {
        // Users are fetched only while the user list is on screen.
        if (this.mHolder.getView(R.id.layout_user_list).isShown()) {
            checkTsFetchUser();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgoraVChatManager.AgoraVRequestTokenEvent agoraVRequestTokenEvent) {
        this.mDialogManager.showRequestTokenDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgoraVChatManager.AgoraVCameraErrEvent agoraVCameraErrEvent) {
        if (this.mCamErrDialog == null) {
            CustomDialog.CustomClickEvent clickEvent = new CustomDialog.CustomClickEvent() {
                @Override
                public void onClick(CustomDialog customDialog) {
                    customDialog.dismiss();
                }

                @Override
                public void onDismiss(CustomDialog customDialog) {
                    customDialog.dismiss();
                }
            };
            String string = getString(R.string.vchat_act_cam_retry);
            this.mCamErrDialog = new CustomDialog.Builder(this.mThis, clickEvent).setTitle(getString(R.string.vchat_act_cam_start_fail)).setMessage(string).setPositive(getString(R.string.common__confirm)).create();
        }
        // A result of 0 is PERMISSION_GRANTED. The dialog is built once and shown only when the
        // camera permission is held.
        if (PermissionChecker.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
            this.mCamErrDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserMoneyEvent userMoneyEvent) {
        this.mUserMoney = userMoneyEvent;
        this.mHolder.setText(R.id.tv_my_money, getString(R.string.vmeeting_tlive_remain_money) + ":" + userMoneyEvent.num + VMeetingGift.makeCurrencyName(userMoneyEvent.rewardType));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgoraVChatManager.AgoraVSilenceChangeEvent agoraVSilenceChangeEvent) {
        // Silence is stored on core before refreshSilence reads it.
        this.core.mSilence = agoraVSilenceChangeEvent.silence;
        refreshSilence(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonUserUpdate commonUserUpdate) {
        this.mUiCtrl.refreshUserInfo(commonUserUpdate.user);
    }

    public void showPanelMenu(boolean show) {
        // mLastTouchUpTs holds the touch-up before the latest one. A call within 250 ms of it is
        // ignored, so the second tap of a quick double tap does not toggle the panel again.
        if (System.currentTimeMillis() - this.mLastTouchUpTs < 250) {
            return;
        }
        this.mHolder.setVisibleOrInv(R.id.layout_panel, show);
        this.mHolder.setVisible(R.id.layout_menu_above_msg, show);
        this.mHolder.setVisible(R.id.layout_out_panel_mic, this.vChatManager.getModeConfig().showMic && !show);
        if (!show) {
            updateMyVol(0);
        }
        // When video is always shown and the list is hidden, the list is unhidden and every video
        // is laid out again. Otherwise only the enlarged video on page 0 is laid out again.
        boolean relayoutAll = this.mAlwaysShowVideo && this.mUiCtrl.mHideList;
        if (relayoutAll) {
            this.mUiCtrl.mHideList = false;
        }
        if (!show && this.currentPop != null) {
            this.currentPop.dismiss();
        }
        int dimensionPixelSize = getResources().getDimensionPixelSize(show ? R.dimen.dp_54 : R.dimen.dp_10);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.mHolder.getView(R.id.worm_dots_indicator).getLayoutParams();
        if (layoutParams != null) {
            layoutParams.bottomMargin = dimensionPixelSize;
        }
        if (!relayoutAll) {
            if (this.mUiCtrl.curPage == 0) {
                this.mUiCtrl.layoutTargetVideo(this.mUiCtrl.enlargeUserId);
            }
        } else {
            this.mUiCtrl.layoutVideoView();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        long currentTimeMillis = System.currentTimeMillis();
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Any touch cancels the pending message 2012.
        if (motionEvent.getAction() == 0) {
            this.mHandler.removeMessages(2012);
        } else if (motionEvent.getAction() == 1) {
            if (currentTimeMillis - this.mTouchUpTs >= 250) {
                long touchDownTs = this.mTouchDownTs;
            }
            // Shift the timestamps: the previous up moves to mLastTouchUpTs before the new up is
            // recorded.
            this.mLastTouchUpTs = this.mTouchUpTs;
            this.mTouchUpTs = currentTimeMillis;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    @Override
    protected int getVideoProfileIndex() {
        // Screen sharing always uses profile index 50 instead of curProfile.
        if (this.mediaProjection != null) {
            return 50;
        }
        return this.curProfile;
    }

    @Override
    protected void doConfigEngine() {
        // Without a screen projection, the base camera configuration applies.
        if (this.mediaProjection == null) {
            super.doConfigEngine();
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        VideoEncoderConfiguration.ORIENTATION_MODE orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
        int width;
        int height;
        // screen sharing: keep the screen's aspect ratio at a fixed pixel budget
        if (displayMetrics.widthPixels * 9 == displayMetrics.heightPixels * 16) {
            height = 586;
            width = 1042;
        } else {
            // Outside 16:9 the encoder size keeps the screen's aspect ratio with width × height
            // close to 606444. For a 1080×2340 screen, width = sqrt(1080*606444/2340) =
            // sqrt(279897) ≈ 529 and height = sqrt(1313961) ≈ 1146, giving 529×1146 = 606234. The
            // divisions are integer divisions, done before the square root.
            width = (int) Math.sqrt((displayMetrics.widthPixels * 606444) / displayMetrics.heightPixels);
            height = (int) Math.sqrt((displayMetrics.heightPixels * 606444) / displayMetrics.widthPixels);
        }
        VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration(width, height, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 1710, orientationMode);
        rtcEngine().setVideoEncoderConfiguration(videoEncoderConfiguration);
        // The configuration is stored on the manager as well as applied to the engine.
        AgoraVChatManager.getInstance().encoderConfiguration = videoEncoderConfiguration;
    }

    public void refreshTotalBit() {
        if (this.mUiCtrl.mShowInfo) {
            int totalBitrate = 0;
            for (UserStatusData userStatusData : AgoraVChatManager.getInstance().getVideoManager().mUsers) {
                if (userStatusData.videoStats != null) {
                    totalBitrate += userStatusData.videoStats.receivedBitrate;
                }
            }
            // receivedBitrate is in kilobits per second. Dividing by 8 gives KB/s, so 800 shows as
            // 100 KB/s. Users without stats add nothing.
            this.mHolder.setText(R.id.tv_total_bit, (totalBitrate / 8) + "KB/s");
            return;
        }
        // Clears the figure when the info overlay is off.
        this.mHolder.setText(R.id.tv_total_bit, null);
    }

    private void ensureStreamId() {
        AgoraVChatManager instance = AgoraVChatManager.getInstance();
        // A streamId of 0 or below means no data stream yet, so a later call creates one.
        if (instance.streamId > 0) {
            return;
        }
        instance.streamId = rtcEngine().createDataStream(true, true);
    }

    @Override
    public void showDoc() {
        showDoc(false);
    }

    @Override
    public void hideDoc() {
        this.mHolder.setVisible(R.id.layout_doc, false);
        refreshDocState();
    }

    private void refreshDocState() {
        this.mHolder.setVisible(R.id.btn_show_doc, this.vChatManager.docInfo != null);
    }

    @Override
    public void refreshWwHappy() {
        this.mHolder.setVisible(R.id.btn_show_ww_happy, this.vChatManager.wwHappyInfo != null);
    }

    public void miniDoc() {
        View view = this.mHolder.getView(R.id.layout_doc);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Shrinks the document to a small fixed-size view above the bottom margin. The cover shows
        // and the close button hides.
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.vchat_ppt_margin_bottom);
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.vchat_ppt_width);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.vchat_ppt_height);
        view.requestLayout();
        this.mHolder.setVisible(R.id.btn_close_doc, false);
        this.mHolder.setVisible(R.id.layout_doc_cover, true);
    }

    public void maxDoc() {
        View view = this.mHolder.getView(R.id.layout_doc);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = 0;
        // -1 is MATCH_PARENT, so the document fills its parent.
        layoutParams.width = -1;
        layoutParams.height = -1;
        view.requestLayout();
        this.mHolder.setVisible(R.id.btn_close_doc, true);
        this.mHolder.setVisible(R.id.layout_doc_cover, false);
    }

    private void showOwnerMenu() {
        this.mHolder.setVisible(R.id.layout_owner_menu, true);
        ArrayList arrayList = new ArrayList();
        // Menu labels switch between start and end depending on whether the document or wwHappy is
        // active. The edit entry is added only for the owner.
        arrayList.add(new MasterMenuItem(this.vChatManager.docInfo == null ? R.string.vmeeting_menu_start_doc : R.string.vmeeting_menu_end_doc, R.drawable.vmeeting_doc_white));
        arrayList.add(new MasterMenuItem(this.vChatManager.wwHappyInfo == null ? R.string.vmeeting_menu_start_ww_happy : R.string.vmeeting_menu_end_ww_happy, R.drawable.vmeeting_ww_happy_white));
        if (this.vChatManager.isOwner()) {
            arrayList.add(new MasterMenuItem(R.string.vmeeting_menu_edit_meeting, R.drawable.vmeeting_edit));
        }
        ((GridView) this.mHolder.getView(R.id.gv_master_menu)).setAdapter(new MenuAdapter(this.mThis, arrayList));
    }

    /**
     * Holds a menu label and icon resource for the owner menu grid.
     */
    private static class MasterMenuItem {
        public int textRes;
        public int imgRes;

        public MasterMenuItem(int textRes, int imgRes) {
            this.textRes = textRes;
            this.imgRes = imgRes;
        }
    }
}
