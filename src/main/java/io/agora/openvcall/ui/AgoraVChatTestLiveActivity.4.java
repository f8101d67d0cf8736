package io.agora.openvcall.ui;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.VChatFloatService;
import com.bellalia.agoravideo.entity.VMeetingState;
import com.bellalia.agoravideo.service.VMeetingPollingV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.utils.ImUtils;

import io.agora.openvcall.controller.AgoraUiTestLiveCtrl;
import io.agora.openvcall.model.Message;
import io.agora.propeller.headset.HeadsetBroadcastReceiver;
import io.agora.propeller.headset.HeadsetPlugManager;
import io.agora.propeller.headset.IHeadsetPlugListener;
import io.agora.propeller.headset.bluetooth.BluetoothHeadsetBroadcastReceiver;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.ClientRoleOptions;
import java.io.UnsupportedEncodingException;
import org.slf4j.Logger;

public class AgoraVChatTestLiveActivity extends AgoraBaseActivity
        implements IHeadsetPlugListener {
    private static final Logger log;

    private VMeetingState mState;

    private HeadsetBroadcastReceiver mHeadsetListener;
    private BluetoothAdapter mBtAdapter;
    private BluetoothHeadsetBroadcastReceiver mBluetoothHeadsetBroadcastListener;
    private BluetoothProfile.ServiceListener mBluetoothHeadsetListener;
    public MediaProjection mediaProjection;
    private boolean firstInitShareScreen;
    public ShareScreenAdapter mScreenAdapter;
    private void optional() {

        HeadsetPlugManager.getInstance().registerHeadsetPlugListener(this);


        mHeadsetListener = new HeadsetBroadcastReceiver();
        registerReceiver(mHeadsetListener, new IntentFilter("android.intent.action.HEADSET_PLUG"));


        mBluetoothHeadsetBroadcastListener = new BluetoothHeadsetBroadcastReceiver();

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // From Android S on, the connect-Bluetooth permission is requested first. The headset
        // proxy is requested only when it is granted and a headset is already connected. On older
        // versions no proxy is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RequesPermission.requestConnectBluetooth(this,new RequesPermission.RequestPermissionCallback(){

                @Override
                public void onResultPermission(boolean res,boolean resPre,boolean goset) {
                    // Establish connection to the proxy.
                    if (res && mBtAdapter != null && BluetoothAdapter.STATE_CONNECTED == mBtAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
                        mBtAdapter.getProfileProxy(getBaseContext(), mBluetoothHeadsetListener, BluetoothProfile.HEADSET);
                        mBtAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                    }
                }
            });
        }


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        registerReceiver(mBluetoothHeadsetBroadcastListener, intentFilter);

        // IMPORTANT this can alter other app's audio stream volume
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    private void optionalDestroy() {
        // Each release runs only if the resource is still held, and the reference is then nulled,
        // so a second call does nothing.
        if (mBtAdapter != null) {
            mBtAdapter.closeProfileProxy(BluetoothProfile.HEADSET, core.mBluetoothProfile);
            core.mBluetoothProfile = null;
            mBtAdapter = null;
        }

        if (mBluetoothHeadsetBroadcastListener != null) {
            unregisterReceiver(mBluetoothHeadsetBroadcastListener);
            mBluetoothHeadsetBroadcastListener = null;
        }

        if (mHeadsetListener != null) {
            unregisterReceiver(mHeadsetListener);
            mHeadsetListener = null;
        }

        HeadsetPlugManager.getInstance().unregisterHeadsetPlugListener(this);
    }

    public ViewHolder mHolder;
    private InputMethodManager mInputMethodManager;

    public AgoraTestLiveCore core;

    public VMeetingDialogManager mDialogManager;
    public VMeetingPollingV2 mPolling;

    public AgoraVChatManager vChatManager;

    private String showingPluginId;
    private String channelName;
    private String meetingId;
    public EditText etInputMsg;

    private MyHandler mHandler;

    @Override
    protected void initUIandEvent() {
        // Without a core there is nothing to configure, so the activity closes before touching the
        // engine.
        if(core==null){
            finish();
            return;
        }
        doConfigEngine(getIntent().getStringExtra("xdL_encr_key_"),getIntent().getStringExtra("tOK_edsx_Mode"));
        AgoraVideoManager videoManager = getVideoManager();
        int myUid = AgoraVChatManager.getInstance().getIntId(ImUtils.getLoginUserId());

        RtcEngine engine = rtcEngine();

        refreshViewForRole();

        boolean toManageMeeting = getIntent().getBooleanExtra("toManageMeeting",false);

        // An empty user list means a fresh entry. The channel profile, role, local view and mute
        // defaults are set only then. Otherwise the existing video state is kept and only the lock
        // indicator is refreshed.
        if (videoManager.mUsers.size()==0) {
            // Channel profile 1 is live broadcasting. Client role 1 is broadcaster and role 2 is
            // audience.
            engine.setChannelProfile(1);

            View textureView = core.initLocalSurface();
            FrameLayout layoutLocalTemp = mHolder.getView(R.id.layout_local_temp);
            layoutLocalTemp.addView(textureView);

            if (vChatManager.canBroadcast()) {
                engine.setClientRole(1);
                // Camera and mic start muted when the mode config does not open them by default.
                // For example, defaultOpenCamera false gives mVideoMuted true.
                core.mVideoMuted = !vChatManager.getModeConfig().defaultOpenCamera;
                core.mAudioMuted = !vChatManager.getModeConfig().defaultOpenMic;


                core.renderManager.startRender();
                if(!core.mVideoMuted){
                    core.renderManager.openCam();
                }
            } else {
                // Audience latency level 1 is the low-latency audience mode. Audience members
                // always start with camera and mic muted.
                ClientRoleOptions options = new ClientRoleOptions();
                options.audienceLatencyLevel = 1;
                engine.setClientRole(2,options);
                core.mVideoMuted = true;
                core.mAudioMuted = true;
                core.renderManager.stopRender();
            }

            videoManager.addUser(myUid, textureView).mVideoMute = core.mVideoMuted;

            engine.muteLocalVideoStream(core.mVideoMuted);
            core.saveSp();
            core.mSilence = false;

            // createState 1 silences the first init and moves to 2, so this applies only once.
            // Entering to manage the meeting also silences.
            if (AgoraVChatManager.getInstance().createState ==1) {
                AgoraVChatManager.getInstance().createState = 2;
                core.mSilence = true;
            }
            if (toManageMeeting) {
                core.mSilence = true;
            }

            rtcEngine().setEnableSpeakerphone(true);

        }else{
            core.mUiCtrl.refreshLockEnlarge();
        }

        mUiCtrl.layoutVideoView();

        TextView channelNameView = findViewById(R.id.channel_name);
        channelNameView.setText(channelName);

        // These run for both branches, so the mic state always matches core.mAudioMuted after
        // init.
        refreshSilence(null);
        core.muteMic(core.mAudioMuted);

        mHolder.getView(R.id.btn_toggle_camera).setSelected(!core.mVideoMuted);

        // Registers the headset receivers and listener. optionalDestroy undoes each of them.
        optional();

        refreshWwHappy();
    }

    @Override
    protected void onResume() {
        boolean oldRusum = isCurrentShow;
        super.onResume();
        // Coming back to the activity replaces the floating video window, so the views are laid
        // out again.
        if(core.mFloatManager.showingFloatVideo()){
            core.mFloatManager.hideFloatVideo();
            mUiCtrl.layoutVideoView();
        }

        // While a screen projection exists, the first resume after sharing starts only clears
        // firstInitShareScreen. Any later resume stops the share and shows a toast.
        if (mediaProjection != null) {
            if (firstInitShareScreen) {
                firstInitShareScreen = false;
            } else {
                stopShareScreen();
                ToastUtil.showToast(mThis, getString(R.string.vmeeting_act_share_screen_ended));
            }
        } else if (core.mVideoMutedBeforePause != null) {
            boolean v = core.mVideoMutedBeforePause;

            core.mVideoMuted = v;
            mHandler.postDelayed(() -> {
                if (!isFinishing() && resumed) {
                    core.changeVideoMute(v);
                }
            }, 100);
            core.mVideoMutedBeforePause = null;
        }
        AgoraVChatManager.getInstance().getIntId(ImUtils.getLoginUserId());
        RtcEngine engine = rtcEngine();

        mPolling.pollImmediately();
        VChatFloatService.startWork(mThis, 2);
        updateTime();
        refreshInviteList();
    }

    @Override
    protected void onPause() {
        // The float service is started here only if the floating video is not already shown.
        // onResume starts it with a different mode value.
        if (!core.mFloatManager.showingFloatVideo()) {
            VChatFloatService.startWork(mThis, 1);
        }

        // The keyboard is closed before the window loses focus.
        mInputMethodManager.hideSoftInputFromWindow(etInputMsg.getWindowToken(), 0);
        super.onPause();
        // The camera is forced off only when not sharing the screen, and its previous state is
        // saved for onResume. During a share the camera state is left alone.
        if (mediaProjection == null) {
            core.mVideoMutedBeforePause = core.mVideoMuted;
            core.changeVideoMute(true);
        }
        if(mDialogManager.dUploadErr.isShowing()){
            mDialogManager.dUploadErr.dismiss();
        }
    }



    private void showOpenCamTip() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel does nothing, and audience members cannot turn devices on. Mic and camera
                // are toggles, so each is flipped only if it is currently off.
                if (i == DialogInterface.BUTTON_NEGATIVE) {

                } else if (i == DialogInterface.BUTTON_POSITIVE) {
                    if (vChatManager.isAudience) {
                        return;
                    }
                    if (core.mAudioMuted) {
                        onVoiceMuteClicked(null);
                    }

                    if (core.mVideoMuted) {
                        core.changeVideoMute();
                    }
                }
            }
        };
        new AlertDialog.Builder(mThis)
                .setTitle(getString(R.string.vmeeting_act_turn_on_mic_camera_alert))
                .setPositiveButton(getString(R.string.vmeeting_act_turn_on), listener)
                .setNegativeButton(getString(R.string.cancel), listener).show();
    }

    /**
     * Closes the keyboard and swaps the message input back for the bottom action bar.
     */
    public void onClickHideIME(View view) {
        log.debug("onClickHideIME " + view);
        closeIME(findViewById(R.id.msg_content));
        findViewById(R.id.msg_input_container).setVisibility(View.GONE);
        findViewById(R.id.bottom_action_end_call).setVisibility(View.VISIBLE);
        findViewById(R.id.bottom_action_container).setVisibility(View.VISIBLE);
    }

    private void notifyMessageChanged(Message message) {
        ToastUtil.showToast(mThis,message.getContent());
    }

    private int mDataStreamId;

    private void sendChannelMsg(String msg) {


        RtcEngine engine = rtcEngine();

        // The field starts at 0, so the first send creates the stream lazily. A negative result is
        // an error code and is kept, so every later send retries creation and reports the error
        // again until it succeeds.
        if (mDataStreamId <= 0) {
            /*
             * Create a data stream before sending data
             */
            mDataStreamId = engine.createDataStream(true, true);
        }
        if (mDataStreamId < 0) {
            String errorMsg = "Create data stream error happened " + mDataStreamId;
            log.warn(errorMsg);
            showLongToast(errorMsg);
            return;
        }

        // The message goes out as UTF-8. If that charset is reported unsupported, the platform
        // default charset is used instead, so the receiver may see different bytes for non-ASCII
        // text.
        try {
            byte[] encodedData = msg.getBytes("UTF-8");
            engine.sendStreamMessage(mDataStreamId, encodedData);
        } catch (UnsupportedEncodingException e) {
            byte[] encodedData = msg.getBytes();
            engine.sendStreamMessage(mDataStreamId, encodedData);
        }
    }


    public void onBtn0Clicked(View view) {

        showMessageEditContainer();

    }

    public void onClick(View view) {
        if(view.getId()==R.id.btn_apply_join_v2_accept){
            mDialogManager.replyApplyJoin(true);
        }else  if (view.getId() == R.id.iv_close_host_setting) {
            mHolder.setVisible(R.id.layout_host_setting, false);

        }else  if (view.getId() == R.id.iv_close_normal_setting) {
            mHolder.setVisible(R.id.layout_normal_setting, false);

        }else if (view.getId()==R.id.layout_time_passed){

        }
        else if (view.getId()==R.id.iv_quick_invite) {
            if(AgoraVideoSdk.getInstance().agoraVideoSdkListener.useDefaultInvite(mThis,meetingId)){
                mDialogManager.showShareDialog();
            }
        } else if(view.getId()==R.id.btn_apply_join_v2_refuse){
            mDialogManager.replyApplyJoin(false);
        }

        else if (view.getId() == R.id.iv_share_screen_cover_stop) {
            stopShareScreen();
        }
        else if (view.getId() == R.id.layout_setting_public_type) {
            // Public type, join range and join role settings return early for users who cannot
            // manage the meeting.
            if (!vChatManager.canManage()) {
                return;
            }

        }

        else if(view.getId()==R.id.btn_video_link_invite_contact){
            AgoraVideoSdk.getInstance().agoraVideoSdkListener.goInviteVideoLinkUser(mThis,20003);

        }
        else if(view.getId()==R.id.layout_video_link_countdown){
            if(mState==null){
                return;
            }
            // The purchase counts as a first order only when allowLongTermUse is 0. Nothing
            // happens until meeting state has arrived.
            boolean firstOrder = mState.allowLongTermUse == 0;
            AgoraVideoSdk.getInstance().agoraVideoSdkListener.goBuyVideoLink(mThis,firstOrder,vChatManager.meetingInfo.meetingNumber);

        }
        else if (view.getId() == R.id.btn_admin_invite_other) {
            mHolder.setVisible(R.id.layout_admin_invite_container, true);

        }
        else if (view.getId()==R.id.layout_setting_join_range) {
            if(!vChatManager.canManage()){
                return;
            }
            mDialogManager.dJoinRange.show();
        }

        else if(view.getId()==R.id.layout_setting_ban_list){
            mDialogManager.dBanList.show();
            mDialogManager.fetchBanList();
        }
        else if(view.getId()==R.id.layout_setting_join_role){
            if(!vChatManager.canManage()){
                return;
            }
            mDialogManager.dJoinRole.show();
        }
        else if (view.getId() == R.id.iv_plugin_close) {
            behaveRecordOpenPlugin(false, showingPluginId, true);

            ensureCloseWebView();
        }
        else if (view.getId() == R.id.btn_net_reconnecting_quit) {
            quitCall(true);
        }

        else if (view.getId() == R.id.layout_setting_join_need_confirm) {
            mDialogManager.toggleJoinConfirm();
        }
        else if (view.getId() == R.id.layout_use_join_pwd) {
            mDialogManager.toggleJoinPwd();
        }
        else if (view.getId() == R.id.layout_one_screen_share) {
            // These settings store 1 for enabled, so passing "!= 1" flips them. For example,
            // onlyOneScreen 1 gives false.
            mDialogManager.setOneScreenShare(vChatManager.meetingInfo.onlyOneScreen != 1);
        }else if(view.getId()==R.id.layout_allow_mic){
            mDialogManager.setAllowCloseMute(vChatManager.meetingInfo.allowCloseMute != 1);
        }
        else if(view.getId()==R.id.layout_allow_cam){
            mDialogManager.setAllowOpenCamera(vChatManager.meetingInfo.allowOpenCamera != 1);
        }
        else if (view.getId() == R.id.layout_join_pwd) {
            mDialogManager.showEditJoinPwdDialog();
        }
        else if (view.getId() == R.id.iv_ul_i) {
            mHolder.setVisible(R.id.layout_ul_host_pwd_container, true);
        }

        else if (view.getId() == R.id.btn_show_share_screen_list) {
            if (!(mUiCtrl instanceof AgoraUiTestLiveCtrl)) {
                return;
            }
            AgoraUiTestLiveCtrl mUiCtrl = (AgoraUiTestLiveCtrl) this.mUiCtrl;

            // With exactly one shared screen, it becomes the large view directly, using its
            // screenId as a string uid. With more, the list is shown and laid out first. The
            // adapter is attached 10 ms later, unless the activity is finishing.
            if (mScreenAdapter.getItemCount() == 1) {
                //直接切换到共享屏幕
                this.mUiCtrl.setLargeUid(mScreenAdapter.getData().get(0).screenId + "");
                GroupInfo2Bean.Data.UserInfo largeUserInfo = this.mUiCtrl.getUserOrTemp(this.mUiCtrl.enlargeUserId);
                ToastUtil.show(mThis,getString(R.string.vmeeting_act_switch_to_screen_share,largeUserInfo.name));
                this.mUiCtrl.layoutVideoView();
            } else {
               mHolder.setVisible(R.id.layout_share_screen_list_container, true);
               mUiCtrl.layoutVideoView();

               mHandler.postDelayed(()->{
                   if(isFinishing()){
                       return;
                   }
                   ((RecyclerView) mHolder.getView(R.id.rv_share_screen_list)).setAdapter(mScreenAdapter);
               },10);
            }

        } else if (view.getId() == R.id.btn_collapse_small_video) {
            this.mUiCtrl.collapseSmallVideo(!mUiCtrl.mCollapseSmallVideo);
        } else if (view.getId() == R.id.btn_pin_large_video) {
            // Toggles the pin on the large video, shows the matching toast, and then refreshes the
            // pin indicator.
            mUiCtrl.mLockEnlarge = !mUiCtrl.mLockEnlarge;

            if (!mUiCtrl.mLockEnlarge) {
                ToastUtil.showToast(mThis, R.string.vmeeting_act_toast_screen_unlocked);
            } else {
                showScreenLockToast(R.drawable.vmeeting_act_pin_red, getString(R.string.vmeeting_act_toast_screen_locked));
            }
            mUiCtrl.refreshLockEnlarge();
        }
        else if(view.getId()==R.id.iv_ul_host_pwd_copy) {
           clipCopyText(vChatManager.meetingInfo.manageKey);
        }
        else if(view.getId()==R.id.iv_ul_join_pwd_copy) {
            clipCopyText(vChatManager.meetingInfo.joinPwd);
        }

        else if (view.getId() == R.id.iv_share_screen_list_arrow_down) {
            mHolder.setVisible(R.id.layout_share_screen_list_container, false);
            // The flag is set before layoutVideoView so this layout pass sees it.
            mUiCtrl.hideAllVideoOnce = true;
            mUiCtrl.layoutVideoView();
        }else if(view.getId()==R.id.layout_tip_for_sound_only){
            showCloseSoundOnlyDialog();
        }
    }

    /**
     * Copies the text to the clipboard under the "invite" label and confirms with a toast.
     */
    public void clipCopyText(String text){
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("invite", text));
        ToastUtil.show(mThis, getString(R.string.vmeeting_act_copied));

    }
}
