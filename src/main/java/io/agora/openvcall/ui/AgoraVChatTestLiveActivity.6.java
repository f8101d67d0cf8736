package io.agora.openvcall.ui;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVUtils;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.MeetingPushFlowVO;
import com.bellalia.agoravideo.entity.VMeetingMsg;
import com.bellalia.agoravideo.entity.VMeetingOwnerState;
import com.bellalia.agoravideo.entity.VMeetingState;
import com.bellalia.agoravideo.util.AgoraVideoSpUtils;
import com.bellalia.agoravideo.util.DocDESEncrypt;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.bean.WwHappyRelativeEvent;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.utils.ImUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import io.agora.openvcall.screencapture.AgoraTextureRecord;
import io.agora.propeller.headset.IHeadsetPlugListener;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.gl.EglBase;
import io.agora.rtc.mediaio.AgoraSurfaceView;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgoraVChatTestLiveActivity extends AgoraBaseActivity implements IHeadsetPlugListener {
    private static final Logger log = LoggerFactory.getLogger(AgoraVChatTestLiveActivity.class);

    public AgoraTestLiveCore core;
    public AgoraVChatManager vChatManager;

    public ViewHolder mHolder;
    public VMeetingDialogManager mDialogManager;
    public VMeetingUserListManager mUserListManager;

    public EditText etInputMsg;
    private TextView mTimeText;
    private String mCropPath;

    private MyHandler mHandler;

    private InputMethodManager mInputMethodManager;

    private static AgoraVChatTestLiveActivity instance;

    private IVideoSource defaultSource;
    private IVideoSink defaultRender;
    private int mFirstUseableUserTab;


    private int mGuestNum;
    private int mAudienceNum;

    private VMeetingState mState;
    private boolean firstInitShareScreen;

    private VMeetingMsg mReplyTarget;
    private MeetingPushFlowVO mPushInfo;

    public MediaProjection mediaProjection;
    private AgoraTextureRecord screenCaptureTextureSource;
    private String showingPluginId;

    public void onClickAttendee(View v) {
        showUserList();
        mUserListManager.changeTab(mFirstUseableUserTab);
    }

    public void onClickBtmMore(View v) {
        mDialogManager.showBtmMoreDialog();
    }

    public void onClickShareScreen(View v) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ToastUtil.showToast(mThis, R.string.vmeeting_act_version_too_low);
            return;
        }

        // When the user is muted and the meeting allows closing mute, the mic dialog is shown
        // instead of starting the share.
        if (core.mAudioMuted && vChatManager.meetingInfo.allowCloseMute == 1) {
            mDialogManager.hScreenMic.getView(R.id.btn_mic).setActivated(false);
            mDialogManager.dScreenMic.show();
        } else {
            startShareScreen();
        }
    }

    /**
     * Toggles sharing: a second call while a projection is active stops it instead of starting a
     * new one. The checks run in order: API level, overlay permission, active projection, camera
     * and mic permission, then the single-sharer rule.
     */
    public void startShareScreen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // On Android M and later, sharing needs the draw-over-apps permission. This branch always
        // returns, even when the user chooses to grant it, so they must tap share again
        // afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 100);
                }
            };

            String msg = getString(R.string.vmeeting_act_plz_open_float_permission);
            AlertDialog.Builder builder = new AlertDialog.Builder(mThis)
                    .setMessage(msg)
                    .setPositiveButton(getString(R.string.vmeeting_act_go_open_permission), listener)
                    .setNegativeButton(getString(R.string.cancel), listener);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return;
        }

        if (mediaProjection != null) {
            // stop
            stopShareScreen();
            return;
        }

        // 如果没有摄像头 麦克风权限
        if (core.checkNoCamMicPermission()) {
            return;
        }

        if (!vChatManager.canManage() && vChatManager.meetingInfo.onlyOneScreen == 1) {
            checkForOnlyOneShareScreen();
        } else {
            reqCaptureIntent();
        }
    }

    private MediaProjectionManager projectionManager;

    private void reqCaptureIntent() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // The manager is fetched lazily and kept; the 1004 result branch uses it to obtain the
        // projection.
        if (projectionManager == null) {
            projectionManager = (MediaProjectionManager) getApplication().getSystemService(MEDIA_PROJECTION_SERVICE);
        }
        startActivityForResult(projectionManager.createScreenCaptureIntent(), 1004);
    }

    public void onClickPush(View v) {
        // 如果有直接展示二维码
        if (mPushInfo != null) {
            mHolder.setVisible(R.id.layout_push_qr, true);
        } else {
            fetchLivePushInfo(vChatManager.meetingInfo.id);
        }
    }

    public void onClickHideThis(View v) {
        int id = v.getId();

        // 通用隐藏
        v.setVisibility(View.GONE);

        if (id == R.id.layout_input_msg || id == R.id.layout_input_user_search) {
            mInputMethodManager.hideSoftInputFromWindow(etInputMsg.getWindowToken(), 0);
            fullScreen(true);
        } else if (id == R.id.layout_plugin_area) {
            behaveRecordOpenPlugin(false, showingPluginId, true);
            ensureCloseWebView();
        } else if (id == R.id.layout_share_screen_list_container) {
            mUiCtrl.hideAllVideoOnce = true;
            mUiCtrl.layoutVideoView();
        } else if (id == R.id.layout_admin_invite) {
            mUserListManager.fetchCurTag();
        }
    }

    public void onClickShowInput(View v) {
        toggleInputMode(true);

        // Opening the input without a reply target clears any earlier reply, so the new message is
        // not sent as one.
        if (mReplyTarget != null) {
            mReplyTarget = null;
            mHolder.setText(R.id.tv_reply_to, null);
        }

        etInputMsg.requestFocus();
        mInputMethodManager.showSoftInput(etInputMsg, InputMethodManager.SHOW_FORCED);
    }


    private void startDoc(String fileUrl) {
        Random random = new Random();
        // syncFlag is in the range 1 to 10000.
        int v1 = random.nextInt(10000);
        final String syncFlag = String.valueOf(v1 + 1);

        String formatytime = TimeUtils.gg_format.format(new Date());
        //时间字符串加密
        try {
            DocDESEncrypt des3 = new DocDESEncrypt();
            String synClt = des3.encode(formatytime);

            final VMeetingOwnerState.VMeetingDocInfo docInfo = new VMeetingOwnerState.VMeetingDocInfo();
            docInfo.sendUserId = ImUtils.getLoginUserId();
            // Only the manager URL carries the encoded time; clients get the same sync flag
            // without it.
            docInfo.managerUrl = "http://ow365.cn/?i=OW365_APP_ID&" + "syn=" + syncFlag + "&synctl=" + synClt + "&furl=" + fileUrl;
            docInfo.clientUrl = "http://ow365.cn/?i=OW365_APP_ID&" + "syn=" + syncFlag + "&furl=" + fileUrl;

            // The progress dialog is shown only after encoding succeeds, so an exception above
            // never leaves it on screen.
            mDialog.show();
            final SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String data) {
                    // Local doc state changes only after the server saves it. saveState always
                    // receives both doc and happy info, so the other one is kept unchanged.
                    vChatManager.docInfo = docInfo;
                    sendStreamMsg("6://");
                    showDoc();
                }

                @Override
                public void onError(String errMsg) {
                    ToastUtil.showToast(mThis, errMsg);
                }

                @Override
                public void onDone() {
                    mDialog.dismiss();
                }
            };

            saveState(docInfo, vChatManager.wwHappyInfo, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void endDoc() {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                vChatManager.docInfo = null;
                sendStreamMsg("6://");
                hideDoc();
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.showToast(mThis, errMsg);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };

        saveState(null, vChatManager.wwHappyInfo, listener);
    }

    private void startWwHappy(String id) {
        final VMeetingOwnerState.VMeetingHappyInfo happyInfo = new VMeetingOwnerState.VMeetingHappyInfo();
        happyInfo.sendUserId = ImUtils.getLoginUserId();
        happyInfo.punchingActId = id;

        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // As with documents, local happy state is set only after the save succeeds.
                vChatManager.wwHappyInfo = happyInfo;
                sendStreamMsg("6://");
                AgoraVideoSdk.getInstance().agoraVideoSdkListener.openWeekHappy(vChatManager.wwHappyInfo.punchingActId);
                refreshWwHappy();
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.showToast(mThis, errMsg);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };

        saveState(vChatManager.docInfo, happyInfo, listener);
    }

    private void endWwHappy() {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                vChatManager.wwHappyInfo = null;
                sendStreamMsg("6://");
                refreshWwHappy();
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.showToast(mThis, errMsg);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };
        saveState(vChatManager.docInfo, null, listener);
    }

    public void onClickOwnerDoc(View v) {
        mHolder.setVisible(R.id.layout_owner_menu, false);
        if (vChatManager.docInfo == null) {
            startDoc("http://officeweb.files.example/test.pptx");
        } else {
            endDoc();
        }
    }

    public void onClickOwnerHappy(View v) {
        mHolder.setVisible(R.id.layout_owner_menu, false);
        if (vChatManager.wwHappyInfo == null) {
            AgoraVideoSdk.getInstance().agoraVideoSdkListener.chooseWeekHappy(mThis, 1002);
        } else {
            endWwHappy();
        }
    }


    private void requestRemoteStreamType(int state) {
        log.debug("requestRemoteStreamType " + state);
    }

    @Override
    public void notifyHeadsetPlugged(boolean plugged, Object... vals) {
        log.info("notifyHeadsetPlugged " + plugged + " " + vals);

        // A first extra value of 2 marks a Bluetooth headset. Anything else, including no extras,
        // updates the wired flag.
        if (vals != null && vals.length > 0 && ((int) vals[0]) == 2) {
            core.mBtEarpiece = plugged;
        } else {
            core.mEarpiece = plugged;
        }
        core.headsetPlugged();
    }

    public static AgoraVChatTestLiveActivity getInstance() {
        return instance;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // This toast fires for result 204 before the RESULT_OK check; the method then returns,
        // because 204 is not RESULT_OK.
        if (resultCode == 204) {
            ToastUtil.show(mThis, "切图失败 请重试");
        }

        // Every result that is not OK ends here, so super.onActivityResult only sees OK results
        // for request codes not handled below.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 20002 || requestCode == 20001) {
            // Request 20001 transfers and 20002 invites; an empty id list does nothing.
            boolean isTransfer = requestCode == 20001;

            ArrayList<String> ids = AgoraVideoSdk.getInstance().agoraVideoSdkListener.parseResultIdList(data);
            if (ids.size() > 0) {
                adminInviteUser(ids, isTransfer);
            }
        } else if (requestCode == 1004) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            }

            // A mute state saved on pause is applied once and then cleared, so it is not applied
            // again later.
            if (core.mVideoMutedBeforePause != null) {
                core.changeVideoMute(core.mVideoMutedBeforePause);
                core.mVideoMutedBeforePause = null;
            }
            firstInitShareScreen = true;
            initScreenShareTexture();

            doConfigEngine();
        } else if (requestCode == 20003) {
            ArrayList<String> ids = AgoraVideoSdk.getInstance().agoraVideoSdkListener.parseResultIdList(data);
            inviteVideoLinkContact(ids);
        } else if (requestCode == 10001) {
            String[] paths = data.getStringArrayExtra("allPath");
            if (paths == null || paths.length == 0) {
                return;
            }
            // Only the first selected path is cropped.
            String path = paths[0];
            if (path != null) {
                try {
                    goCropImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mThis, "选择文件失败，请重试");
                }
            } else {
                ToastUtil.showToast(mThis, "选择文件失败，请重试");
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                mCropPath = result.getUri().getPath();
                mDialogManager.vBgCustomPaths.add(mCropPath);
                mDialogManager.changeCurVBg(mCropPath);
                mDialogManager.updateVbgAdapter();
                AgoraVideoSpUtils.saveCustomVbgFiles(mDialogManager.vBgCustomPaths);
                AgoraVUtils.setVirtualBgFile(new File(mCropPath));
                mDialogManager.behaveRecordVirtualBg(2, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 10002) {
            // Uses the crop path stored earlier; an empty path shows the crop failed toast.
            if (!TextUtils.isEmpty(mCropPath)) {
                mDialogManager.vBgCustomPaths.add(mCropPath);
                mDialogManager.changeCurVBg(mCropPath);
                mDialogManager.updateVbgAdapter();
                AgoraVideoSpUtils.saveCustomVbgFiles(mDialogManager.vBgCustomPaths);
                AgoraVUtils.setVirtualBgFile(new File(mCropPath));
                mDialogManager.behaveRecordVirtualBg(2, null);
            } else {
                ToastUtil.showToast(mThis, R.string.c_crop_failed);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void initScreenShareTexture() {
        // 自己开始共享屏幕
        if (screenCaptureTextureSource != null) {
            screenCaptureTextureSource.sourceRelease();
            screenCaptureTextureSource = null;
        }
        notifyScreenShareStart(0);

        core.renderManager.startShareScreen(mediaProjection);
        // Save the mute state before forcing video on; stopShareScreen reads this value to restore
        // it. Swapping these two lines would always save false.
        core.mVideoMutedBeforeProject = core.mVideoMuted;
        core.changeVideoMute(false);

        RtcEngine engine = rtcEngine();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The capture buffer is sized to the real display, for example 1080x2340 at 440 dpi.
        screenCaptureTextureSource = new AgoraTextureRecord(this, metrics.widthPixels, metrics.heightPixels, metrics.densityDpi, mediaProjection);

        // The preview surface must share the capture source's EGL context to draw its OES
        // textures, so the source has to exist before the surface view.
        EglBase.Context eglContext = screenCaptureTextureSource.getEglContext();
        AgoraSurfaceView surfaceView = new AgoraSurfaceView(this);
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.init(eglContext);
        surfaceView.setBufferType(MediaIO.BufferType.TEXTURE);
        surfaceView.setPixelFormat(MediaIO.PixelFormat.TEXTURE_OES);
        engine.setLocalVideoRenderer(surfaceView);
        engine.setVideoSource(screenCaptureTextureSource);
        engine.startPreview();

        refreshForShareScreen();
    }


    /**
     * Does nothing when no projection is active. Cleanup order: release the texture source, stop
     * rendering, stop the projection, then clear the field so refreshForShareScreen shows the
     * start icon.
     */
    public void stopShareScreen() {
        if (mediaProjection == null) {
            return;
        }

        if (screenCaptureTextureSource != null) {
            screenCaptureTextureSource.sourceRelease();
            screenCaptureTextureSource = null;
        }
        core.renderManager.stopShareScreen();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaProjection.stop();
        }

        notifyScreenShareStop();
        mediaProjection = null;

        doConfigEngine();

        RtcEngine engine = rtcEngine();
        // While the activity is finishing, the camera source and preview are not restored.
        if (!isFinishing()) {
            engine.setVideoSource(defaultSource);
            engine.setLocalVideoRenderer(defaultRender);
            engine.startPreview();

            mUiCtrl.layoutVideoView();
            // If video was muted before sharing, make sure it ends muted. Otherwise mute the
            // outgoing stream first, then switch the local state back to unmuted.
            if (core.mVideoMutedBeforeProject) {
                if (!core.mVideoMuted) {
                    core.changeVideoMute();
                }
            } else {
                engine.muteLocalVideoStream(true);
                core.changeVideoMute(false);
            }
        }

        refreshForShareScreen();
    }

    private void refreshForShareScreen() {
        // Cover visibility and button icon both follow whether a projection is active.
        mHolder.setVisible(R.id.layout_share_screen_cover, mediaProjection != null);
        ImageButton btnScreen = (ImageButton) mHolder.getView(R.id.btn_share_screen);
        btnScreen.setImageResource(mediaProjection == null
                ? R.drawable.vmeeting_share_screen_start : R.drawable.vmeeting_share_screen_end);
    }

    @Override
    public void refreshInviteList() {
        onVoiceMuteChange();
    }

    private void updateTime() {
        // Remove any pending tick before posting a new one. Otherwise each extra call would start
        // another one-second loop.
        mHandler.removeMessages(2009);

        if (resumed) {
            long startTime = AgoraVChatManager.getInstance().startTime;
            long curTime = System.currentTimeMillis();

            if (startTime == 0) {
                mTimeText.setText("00:00");
            } else {
                // Elapsed whole seconds as hours:minutes:seconds. For example, 3725 s shows
                // 01:02:05. Hours do not wrap, so 100 hours or more prints three digits.
                int during = (int) ((curTime - startTime) / 1000);

                int second = during % 60;
                int minute = during / 60 % 60;
                int hour = during / 3600;

                String str = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
                mTimeText.setText(str);
            }

            mDialogManager.updateAutoDealApplyCountDown();
            mDialogManager.refreshForApplyJoin();
            refreshFreeVideoLinkTime();

            // 10秒强制刷新一次用户列表
            if (mHolder.getView(R.id.layout_user_list).isShown() && curTime - mUserListManager.lastTs > 1000 * 10) {
                mUserListManager.fetchCurTag();
            }
        }

        // 1S 更新一次
        mHandler.sendEmptyMessageDelayed(2009, 1000);
    }

    public void handleHeartResult(VMeetingState data) {
        mState = data;

        mAudienceNum = data.joinNumber;
        mGuestNum = data.compereNumber;

        refreshUserNum(data);

        // An empty owner state makes the doc and happy handlers below clear any local state
        // instead of meeting a null.
        if (data.meetingData == null) {
            data.meetingData = new VMeetingOwnerState();
        }

        handleDocState(data.meetingData.shareFile);

        // 欢乐一放送
        handleHappyState(data.meetingData.sendPunchingMusic);

        // The buy dialog needs status other than 9, under 300 s remaining, and remaining time not
        // -1. The early returns below also skip the buy tip refresh and the online user fetch for
        // this heartbeat.
        if (data.status != 9 && data.remainingTime < 300 && data.remainingTime != -1) {
            if (!TextUtils.equals(ImSdk.getInstance().userId, vChatManager.meetingInfo.creatorId)) {
                return;
            }

            if (data.allowLongTermUse == 1 && "cube".equalsIgnoreCase(data.volumeType)) {
                return;
            }

            showVideoLinkBuyDialog(data.allowLongTermUse == 0, data.remainingTime);
        }
        refreshVideoLinkBuyTip();

        if (mUiCtrl.onlineUsers == null || data.refreshUserList == 1) {
            fetchOnlineUserForSplit();
        }
    }

    // 内容共享
    private void handleDocState(VMeetingOwnerState.VMeetingDocInfo shareFile) {
        // Compare by client URL so the same shared document is not reopened on every heartbeat.
        String clientUrl = vChatManager.docInfo != null ? vChatManager.docInfo.clientUrl : null;

        if (shareFile == null || shareFile.clientUrl == null) {
            vChatManager.docInfo = null;
            hideDoc();
        } else if (!TextUtils.equals(shareFile.clientUrl, clientUrl)) {
            vChatManager.docInfo = shareFile;
            showDoc();
        }
    }

    // 欢乐一放送
    private void handleHappyState(VMeetingOwnerState.VMeetingHappyInfo happyInfo) {
        // A happy event that has ended posts a type 1 event carrying the last id. A new id opens
        // it once. Repeats of the same id only refresh.
        String lastId = vChatManager.wwHappyInfo != null ? vChatManager.wwHappyInfo.punchingActId : null;

        if (happyInfo == null || happyInfo.punchingActId == null) {
            if (!TextUtils.isEmpty(lastId)) {
                WwHappyRelativeEvent event = new WwHappyRelativeEvent(1);
                event.id = lastId;
                EventBus.getDefault().post(event);
            }

            vChatManager.wwHappyInfo = null;
        } else if (!happyInfo.punchingActId.equals(lastId)) {
            vChatManager.wwHappyInfo = happyInfo;
            onClickGoWwHappy(null);
        }

        refreshWwHappy();
    }
}
