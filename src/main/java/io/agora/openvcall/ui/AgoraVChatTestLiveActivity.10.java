package io.agora.openvcall.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVUtils;
import com.bellalia.agoravideo.AgoraVideoManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.MeetingErrEventInfo;
import com.bellalia.agoravideo.entity.PluginPackageInfoVO;
import com.bellalia.agoravideo.entity.RecentScreenShareInfo;
import com.bellalia.agoravideo.entity.VMeetingPluginState;
import com.bellalia.agoravideo.entity.VMeetingState;
import com.bellalia.agoravideo.util.AgoraVideoSpUtils;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.common.AppConfig;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.media.utils.CameraUtil;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.MD5;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UrlUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.common.widget.UISwitchButton;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.utils.ImUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import io.agora.propeller.headset.IHeadsetPlugListener;
import io.agora.rtc.IRtcEngineEventHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgoraVChatTestLiveActivity extends AgoraBaseActivity implements IHeadsetPlugListener {

    public AgoraTestLiveCore core;
    private VMeetingState mState;//单次会议中可能变化的数据
    public VMeetingDialogManager mDialogManager;
    public ViewHolder mHolder;
    private String meetingId;
    private int mUploadErrCount;
    private String startShareId;
    private long mRecordAudioTs;
    private int mGuideIndex;
    private String showingPluginId;
    private long freeVideoLinkEndTs;
    public AgoraVChatManager vChatManager;
    public MediaProjection mediaProjection;
    private AgoraVideoManager agVideoManager;

    //==数据刷新==

    private void refreshVideoLinkBuyTip() {
        if (!vChatManager.meetingInfo.isVideoLink()) {
            return;
        }
        // Hides the countdown first, so every early return below leaves it hidden.
        mHolder.setVisible(R.id.layout_video_link_countdown, false);
        // The tip appears only when 5 minutes (300 seconds) or less remain. A value of -1 means no
        // limit and never shows it.
        if (mState == null || mState.remainingTime > 5 * 60 || mState.remainingTime == -1) {
            return;
        }
        // Only the meeting creator sees the buy or recharge tip.
        if (!TextUtils.equals(ImSdk.getInstance().userId, vChatManager.meetingInfo.creatorId)) {
            return;
        }
        // Long-term use on the "cube" volume type needs no tip.
        if (mState.allowLongTermUse == 1 && "cube".equalsIgnoreCase(mState.volumeType)) {
            return;
        }
        mHolder.setVisible(R.id.layout_video_link_countdown, true);
        // allowLongTermUse 0 gets a live per-second countdown. Otherwise whole minutes are shown
        // once per state.
        if (mState.allowLongTermUse == 0) {
            mHolder.setText(R.id.tv_video_link_countdown_go, getString(R.string.vmeeting_act_go_upgrade));
            // Stores an absolute deadline so that refreshFreeVideoLinkTime can count down without
            // a new state. remainingTime is at most 300 here, so the int product fits.
            freeVideoLinkEndTs = System.currentTimeMillis() + mState.remainingTime * 1000;
            refreshFreeVideoLinkTime();
        } else {
            mHolder.setText(R.id.tv_video_link_countdown_go, getString(R.string.vmeeting_act_go_recharge));
            // Rounds the remaining seconds up to whole minutes, so 61 seconds shows 2 and 300
            // shows 5. A non-zero remainder never shows as 0.
            int min = (mState.remainingTime + 59) / 60;
            mHolder.setText(R.id.tv_video_link_countdown_time, min + getString(R.string.vmeeting_act_minute));
        }
    }

    private void refreshFreeVideoLinkTime() {
        // Zero means no free countdown is running. It is reset to zero once the deadline passes,
        // after "0 seconds" is shown one last time.
        if (freeVideoLinkEndTs == 0) {
            return;
        }
        long diff = freeVideoLinkEndTs - System.currentTimeMillis();
        if (diff < 0) {
            freeVideoLinkEndTs = 0;
            diff = 0;
        }
        // Splits the remaining time into minutes and seconds. For example, 125400 ms gives 125 s,
        // shown as 2 min 5 s. Under a minute, only the seconds part is appended.
        int sec = (int) (diff / 1000);
        int min = sec / 60;
        sec = sec % 60;
        StringBuilder sb = new StringBuilder();
        if (min > 0) {
            sb.append(min).append(getString(R.string.vmeeting_act_min));
        }
        sb.append(sec).append(getString(R.string.vmeeting_act_sec));
        mHolder.setText(R.id.tv_video_link_countdown_time, sb);
    }

    //屏幕共享
    public void checkForOnlyOneShareScreen() {
        if (vChatManager.meetingInfo.id == null) {
            return;
        }
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                if (isFinishing()) {
                    return;
                }
                mDialog.dismiss();
                List<RecentScreenShareInfo> list = JSON.parseArray(result, RecentScreenShareInfo.class);
                // A null or empty list means nobody is sharing. Only then is screen capture
                // requested.
                if (list == null || list.size() == 0) {
                    reqCaptureIntent();
                } else {
                    ToastUtil.showToast(mThis, getString(R.string.vmeeting_act_other_sharing_screen));
                }
            }

            @Override
            public void onError(String errStr) {

            }
        };
        String url = VChatUrls.makeUrl("meeting/screen/getScreenShareList/");
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, url + vChatManager.meetingInfo.id, listener);
        VolleyUtil.getQueue(mThis).add(request);
    }

    public void notifyScreenShareStart(int slot) {
        if (vChatManager.meetingInfo.id == null) {
            return;
        }
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // The response is kept as the share id that notifyScreenShareStop sends.
                startShareId = result;
            }

            @Override
            public void onError(String errStr) {

            }
        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.makeUrl("meeting/screen/startShare"), listener);
        Map params = new HashMap();
        params.put("shareScreenUid", config().mUid);
        params.put("meetingId", vChatManager.meetingInfo.id);
        params.put("micUid", config().mUid);
        request.setJsonObject(params);
        VolleyUtil.getQueue(mThis).add(request);
    }

    public void notifyScreenShareStop() {
        if (vChatManager.meetingInfo.id == null) {
            return;
        }
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // Cleared before the isFinishing check, so the id is dropped even when the
                // activity is closing.
                startShareId = null;
                if (isFinishing()) {
                    return;
                }
                core.fetchRecentScreenShare();
            }

            @Override
            public void onError(String errStr) {

            }
        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.makeUrl("meeting/screen/stopShare"), listener);
        Map params = new HashMap();
        params.put("shareId", startShareId);
        params.put("meetingId", vChatManager.meetingInfo.id);
        params.put("cameraUid", config().mUid);
        params.put("micUid", config().mUid);
        request.setJsonObject(params);
        VolleyUtil.getQueue(mThis).add(request);
    }

    //==插件==
    private PluginAdapter mPluginAdapter;
    private WebView mWebView;

    private void showTargetPlugin(PluginPackageInfoVO info) {
        // Opening the plugin that is already shown does nothing, so its page is not reloaded.
        if (TextUtils.equals(info.id, showingPluginId)) {
            return;
        }
        // The previous web view is closed before a new one is created and added to the container.
        ensureCloseWebView();
        mWebView = AgoraVideoSdk.getInstance().agoraVideoSdkListener.makeBridgeWebView(mThis);
        mHolder.setVisible(R.id.layout_plugin_area, true);
        mHolder.setText(R.id.tv_plugin_title, info.name);
        FrameLayout flWvContainer = (FrameLayout) mHolder.getView(R.id.layout_plugin_wv_container);
        flWvContainer.addView(mWebView);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", ImSdk.getInstance().accessToken);
        map.put("bizId", meetingId);
        mWebView.loadUrl(UrlUtil.makeGetUrl(info.url, map));
        // Set only after the load starts. It is the key checked by the early return above and by
        // handlePluginState.
        showingPluginId = info.id;
    }

    public void fetchPluginState(PluginPackageInfoVO info) {
        if (vChatManager.meetingInfo.id == null) {
            return;
        }
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                if (isFinishing()) {
                    return;
                }
                VMeetingPluginState state = JSON.parseObject(result, VMeetingPluginState.class);
                handlePluginState(state);
            }

            @Override
            public void onError(String errStr) {

            }
        };
        // Guests report to the plugin's guest URL, and everyone else to its normal one.
        String url = AgoraVideoSdk.getInstance().agoraVideoSdkListener.checkGuest() ? info.guestNotifyUrl : info.notifyUrl;
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listener);
        Map params = new HashMap();
        params.put("pluginId", info.id);
        params.put("meetingInfo", vChatManager.meetingInfo);
        Map userInfo = new HashMap();
        userInfo.put("userId", ImSdk.getInstance().userId);
        userInfo.put("userName", ImSdk.getInstance().userName);
        userInfo.put("role", vChatManager.meetingInfo.currentUserRole);
        params.put("userInfo", userInfo);
        request.setJsonObject(params);
        VolleyUtil.getQueue(mThis).add(request);
    }

    private void handlePluginState(VMeetingPluginState state) {
        // showPluginSet holds the ids that are listed. Hiding the plugin that is currently open
        // also closes its web view.
        if (state.showPluginItem == 1) {
            vChatManager.showPluginSet.add(state.pluginId);
        } else {
            vChatManager.showPluginSet.remove(state.pluginId);
            if (TextUtils.equals(state.pluginId, showingPluginId)) {
                ensureCloseWebView();
            }
        }
        List<PluginPackageInfoVO> list = vChatManager.meetingInfo.pluginInfoList;
        if (list == null || list.size() == 0) {
            return;
        }
        // The listed order follows meetingInfo.pluginInfoList, not the order in which states
        // arrive.
        List<PluginPackageInfoVO> showList = new ArrayList<>();
        PluginPackageInfoVO target = null;
        for (PluginPackageInfoVO p : list) {
            if (vChatManager.showPluginSet.contains(p.id)) {
                showList.add(p);
            }
            // Opens the big view only when the state both shows the item and asks for the big
            // view.
            if (state.showPluginItem == 1 && state.showPluginBigView == 1 && TextUtils.equals(state.pluginId, p.id)) {
                target = p;
            }
        }
        mPluginAdapter.update(showList);
        if (target != null) {
            showTargetPlugin(target);
            behaveRecordOpenPlugin(true, target.id, false);
        }
    }

    @Override
    public void updateMyVol(int vol) {
        // Skips the update while the mic bar is not on screen.
        if (!mHolder.getView(R.id.btn_out_panel_mic).isShown()) {
            return;
        }
        ProgressBar pb = (ProgressBar) mHolder.getView(R.id.btn_out_panel_mic);
        // When muted, the bar shows zero whatever volume is reported.
        if (core.mAudioMuted) {
            pb.setProgress(0);
            return;
        }
        if (vol > 220) {
            vol = 220;
        }
        // Maps the reported volume onto the progress range 37 to 75 after clamping it to 220. For
        // example, 0 gives 37, 110 gives 110*38/220+37 = 56, and 220 or more gives 75.
        vol = vol * 38 / 220 + 37;
        pb.setProgress(vol);
    }

    //==语音模式==
    public void showScreenLockToast(int iconRes, String text) {
        View view = LayoutInflater.from(mThis).inflate(R.layout.toast_vmeeting_scree_lock, null, false);
        ((ImageView)view.findViewById(R.id.iv)).setImageResource(iconRes);
        ((TextView)view.findViewById(R.id.tv_text)).setText(text);
        Toast toast = new Toast(mThis);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    private void showCameraSoundOnlyDialog() {
        CustomDialog.CustomClickEvent clickEvent = new CustomDialog.CustomClickEvent() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
                toggleSoundOnly(false);
                // Turns off sound-only mode before unmuting the camera.
                core.changeVideoMute(false);
            }

            @Override
            public void onDismiss(CustomDialog dialog) {
                dialog.dismiss();
            }
        };
        String tip = getString(R.string.vmeeting_dialog_camera_when_sound_only);
        CustomDialog dialog = new CustomDialog.Builder(mThis, clickEvent)
                .setMessage(tip)
                .setPositive(getString(R.string.common_confirm))
                .setNegative(getString(R.string.cancel))
                .create();
        dialog.show();
    }

    private void showCloseSoundOnlyDialog() {
        CustomDialog.CustomClickEvent clickEvent = new CustomDialog.CustomClickEvent() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
                toggleSoundOnly(false);
            }

            @Override
            public void onDismiss(CustomDialog dialog) {
                dialog.dismiss();
            }
        };
        String tip = getString(R.string.vmeeting_dialog_close_sound_only);
        CustomDialog dialog = new CustomDialog.Builder(mThis, clickEvent)
                .setMessage(tip)
                .setPositive(getString(R.string.common_confirm))
                .setNegative(getString(R.string.cancel))
                .create();
        dialog.show();
    }

    private void toggleSoundOnly(boolean soundOnly) {
        vChatManager.soundOnly = soundOnly;
        UISwitchButton btn = (UISwitchButton)mHolder.getView(R.id.switch_sound_only);
        btn.setChecked(vChatManager.soundOnly, false);
        refreshSoundOnly();
        if (!soundOnly) {
            ToastUtil.show(mThis, "语音模式已解除");
        }
    }

    @Override
    public void onLocalVideoStats(io.agora.rtc.IRtcEngineEventHandler.LocalVideoStats stats) {
        // Upload checks run only for a resumed, non-audience participant whose video is not muted.
        if (core.mVideoMuted || !resumed || vChatManager.isAudience) {
            return;
        }
        // Stats are ignored while the dialog is up, so the streak neither grows nor resets then.
        if (mDialogManager.dUploadErr.isShowing()) {
            return;
        }
        // skipped while sharing the screen
        if (mediaProjection != null) {
            return;
        }
        // In non-production builds a stored flag forces zero stats, so the upload-error path can
        // be triggered on purpose.
        if (!AppConfig.isProEnv(mThis) && AgoraVideoSpUtils.sp().getBoolean("testUploadErr", false)) { //测试环境调用
            stats.sentFrameRate = 0;
            stats.sentBitrate = 0;
        }

        // Five stats reports in a row with both bitrate and frame rate at zero raise the upload
        // error. Any report with data resets the streak.
        if (stats.sentBitrate == 0 && stats.sentFrameRate == 0) {
            mUploadErrCount++;
            if (mUploadErrCount >= 5) {
                recordUploadErr("fps_upload_error");
                mDialogManager.dUploadErr.show();
                // Resets after showing, so another five empty reports are needed before the next
                // record and dialog.
                mUploadErrCount = 0;
            }
        } else {
            mUploadErrCount = 0;
            if (mDialogManager.dUploadErr.isShowing()) {
                mDialogManager.dUploadErr.dismiss();
            }
        }
    }

    public void recordUploadErr(String actionType) {
        MeetingErrEventInfo info = new MeetingErrEventInfo();
        info.agoraUid = String.valueOf(config().mUid);
        info.meetingId = meetingId;
        info.meetingNumber = vChatManager.meetingInfo.meetingNumber;
        info.sid = getVideoManager().bigDataManager.sessionId;
        info.userId = ImUtils.getLoginUserId();
        info.actionType = actionType;

        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String errStr) {
            }
        };
        String url = VChatUrls.makeUrl("meeting/event/addMeetingEventInfo");
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listener);
        request.setJsonObject(info);
        VolleyUtil.getQueue(mThis).add(request);
    }

    public void checkShowSatisfy() {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = JSON.parseObject(result);
                if (json != null) {
                    core.mShowSatisfyDialog = json.getBoolean("isEvaluate");
                }
            }

            @Override
            public void onError(String errStr) {

            }
        };
        // The request carries the Android SDK level as sysVersion.
        String url = VChatUrls.makeUrl("meeting/satisfaction/v2/meeting/getUserEvaluateStatus/" + meetingId);
        HashMap<String, String> params = new HashMap<>();
        params.put("sysVersion", String.valueOf(Build.VERSION.SDK_INT));
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, url, listener);
        request.setParams(params);
        VolleyUtil.getQueue(mThis).add(request);
    }

    public AgoraVideoManager getVideoManager() {
        // Fetched from vChatManager on first use and cached afterwards.
        if (agVideoManager == null) {
            agVideoManager = vChatManager.getVideoManager();
        }
        return agVideoManager;
    }

    //==虚拟背景==
    public void setVirtualBg(String url) {
        // The file name is the MD5 of the URL, so the same background URL maps to the same cached
        // file.
        String fileName = MD5.stringToMD5(url);
        File dir = getExternalFilesDir("agoraVBgDownload");
        if (dir == null) {
            ToastUtil.show(mThis, "存储空间异常，请检查手机设置");
            return;
        }
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                ToastUtil.show(mThis, "存储空间异常，请检查手机设置");
                return;
            }
        }
        File file = new File(dir, fileName);
        // A cached file is applied directly with no download.
        if (file.exists()) {
            AgoraVUtils.setVirtualBgFile(file);
            return;
        }
        // Loads through the application context, so Glide ties the request to the application
        // lifecycle rather than this activity. The callbacks still check isFinishing before
        // touching the UI.
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtil.show(mThis, "图片下载失败请稍后重试");
                    }

                    @Override
                    public void onResourceReady(Bitmap bm, Transition<? super Bitmap> transition) {
                        OutputStream out;
                        try {
                            out = new FileOutputStream(file);
                            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                            // The file is written and closed even if the activity is finishing.
                            // Only applying the background is skipped.
                            if (isFinishing()) {
                                return;
                            }
                            AgoraVUtils.setVirtualBgFile(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

    }

    private void goCropImage(String path) {
        //裁剪
        CropImage.activity(CameraUtil.getPhotoUriByVersion(mThis, path))
            .setAspectRatio(16, 9)
            .setFixAspectRatio(true)
            .start(this);

    }

    //==新手引导==
    private void initGuide() {
        if (AgoraVideoSpUtils.shownGuide()) {
            return;
        }
        showPanelMenu(false);
        // Marked as shown before the user finishes it, so the guide appears only once even if left
        // halfway.
        AgoraVideoSpUtils.setGuideShown();
        mHolder.setVisible(R.id.layout_newbie, true);
        FrameLayout fl = (FrameLayout) mHolder.getView(R.id.layout_newbie);
        ImageView iv = new ImageView(mThis);
        iv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageResource(R.drawable.vm_guide_0);
        // Two pages: the first tap shows the second image, and any later tap hides the overlay.
        iv.setOnClickListener(v -> {
            mGuideIndex++;
            if (mGuideIndex == 1) {
                iv.setImageResource(R.drawable.vm_guide_1);
            } else {
                mHolder.setVisible(R.id.layout_newbie, false);
            }
        });
        fl.addView(iv);
    }

    private void checkRecordAudio() {
        if (!vChatManager.meetingInfo.isRecordingAudio) {
            return;
        }
        long now = System.currentTimeMillis();
        // Sends at most one start-recording request per 30 seconds.
        if (now - mRecordAudioTs < 30 * 1000) {
            return;
        }
        mRecordAudioTs = now;
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String errStr) {
                // A failed request clears the timestamp, so the next check retries at once instead
                // of waiting out the 30 seconds.
                mRecordAudioTs = 0;
            }
        };
        String url = VChatUrls.makeUrl("meeting/recording/startRecording");
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listener);
        Map params = new HashMap();
        params.put("audioUids", new String[]{ImUtils.getLoginUserId()});
        params.put("meetingId", meetingId);
        params.put("recordingLevel", "single_audio");
        request.setJsonObject(params);
        VolleyUtil.getQueue(mThis).add(request);
    }

}
