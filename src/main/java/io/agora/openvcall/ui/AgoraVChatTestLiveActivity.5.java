package io.agora.openvcall.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.activity.VMeetingSatisfyDialogActivity;
import com.bellalia.agoravideo.util.NumericKeyBoardTransformationMethod;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.dclog.BehaviorRecord;
import com.bellalia.dclog.data.BehaviorInfo;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.service.ImRequestManager;

import io.agora.openvcall.model.Message;
import io.agora.openvcall.model.User;
import io.agora.propeller.headset.IHeadsetPlugListener;
import io.agora.propeller.preprocessing.VideoPreProcessing;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Meeting screen that routes layout click handlers to core, vChatManager and the RTC engine, and
 * reports headset plug changes through IHeadsetPlugListener.
 */
public class AgoraVChatTestLiveActivity extends AgoraBaseActivity implements IHeadsetPlugListener {

    public ViewHolder mHolder;
    public AgoraTestLiveCore core;
    public AgoraVChatManager vChatManager;
    public boolean myApply;
    private String meetingId;

    public VMeetingUserListManager mUserListManager;
    private int mFirstUseableUserTab;
    private int mNewReplyCount;
    private GiftAdapter mGiftAdapter;
    private VideoPreProcessing mVideoPreProcessing;
    /**
     * Written under the activity lock in onClickToggleBarrage; volatile lets other threads read
     * the latest value without taking the lock.
     */
    private volatile boolean mShowBarrage;


    private void showMessageEditContainer() {
        findViewById(R.id.bottom_action_container).setVisibility(View.GONE);
        findViewById(R.id.bottom_action_end_call).setVisibility(View.GONE);
        findViewById(R.id.msg_input_container).setVisibility(View.VISIBLE);
        EditText editText = (EditText) findViewById(R.id.msg_content);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send action from the IME and a hardware Enter key-down are both accepted.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event
                        .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String s = v.getText().toString();
                    // Returning false for empty text sends nothing and leaves the key to the
                    // editor's default handling.
                    if (TextUtils.isEmpty(s)) return false;
                    sendChannelMsg(s);
                    v.setText("");
                    // The sent text is shown locally, with the own uid used both as the user id
                    // and as the display name.
                    Message msg = new Message(1,
                            new User(config().mUid, String.valueOf(config().mUid)), s);
                    notifyMessageChanged(msg);
                    return true;
                }
                return false;
            }
        });

        openIME(editText);
    }

    public void onSwitchCameraClicked(View view) {
        RtcEngine rtcEngine = rtcEngine();
        rtcEngine.switchCamera();
        ToastUtil.showToast(mThis, R.string.vmeeting_act_switched_camera);
    }

    public void onLockEnlargeClicked(View view) {
        mUiCtrl.mLockEnlarge = !mUiCtrl.mLockEnlarge;
        mHolder.setImageResource(R.id.btn_lock_enlarge, mUiCtrl.mLockEnlarge ? R.drawable.vchat_meeting_lock_selected : R.drawable.vchat_meeting_lock);
    }

    public void onSwitchSpeakerClicked(View view) {
        core.mUseSpeaker = !core.mUseSpeaker;
        // The label is a literal English string rather than a resource, and it is updated before
        // the engine call.
        mHolder.setText(R.id.btn_use_speaker, core.mUseSpeaker ? "speaker on" : "speaker off");
        rtcEngine().setEnableSpeakerphone(core.mUseSpeaker);
    }

    public void onTestClicked(View v) {
        View view = core.mUiCtrl.mRootView;
        view.setDrawingCacheEnabled(true);
        // The cache is copied before it is disabled, because disabling the drawing cache releases
        // the bitmap that getDrawingCache returned.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The file is named by the millisecond timestamp, for example 1700000000000.png. Failures
        // are only printed and nothing is shown to the user.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void deInitUIandEvent() {
        optionalDestroy();
    }

    private void doLeaveChannel() {
        AgoraVChatManager.getInstance().doLeaveChannel();
    }


    public void onEndCallClicked(View view) {
        onBackPressed();
    }

    private void showQuitDialog() {
        mHolder.setVisible(R.id.layout_end_menu, true);
    }

    private void showEndConfirmDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        endMeeting();
                        break;
                    case Dialog.BUTTON_NEGATIVE:
                        break;
                }
            }
        };
        new AlertDialog.Builder(mThis)
                .setTitle(getString(R.string.vmeeting_act_end_meeting_alert))
                .setPositiveButton(getString(R.string.vmeeting_act_close_meeting), listener)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showEndByPwdDialog() {
        final Dialog dialog = new Dialog(mThis, R.style.DimDialogFull);
        View v = mThis.getLayoutInflater().inflate(R.layout.dialog_vmeeting_input_v2, null);
        dialog.setContentView(v);
        TextView tv_title = v.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.vmeeting_act_pwd_end_title));
        TextView tv_hint = v.findViewById(R.id.tv_hint);
        tv_hint.setText(getString(R.string.vmeeting_act_pwd_end_hint));
        tv_hint.setVisibility(View.VISIBLE);
        EditText et_room_num = v.findViewById(R.id.et_room_num);
        et_room_num.setTransformationMethod(new NumericKeyBoardTransformationMethod());
        TextView btn_confirm = v.findViewById(R.id.btn_confirm);
        btn_confirm.setText(R.string.vchat_end);
        btn_confirm.setTextColor(Color.RED);
        v.findViewById(R.id.btn_cancel).setOnClickListener(v1 -> {
            dialog.dismiss();
        });
        v.findViewById(R.id.btn_confirm).setOnClickListener(v1 -> {
            String s = et_room_num.getText().toString().trim();
            // Trimmed input must match manageKey exactly. The input is never null, so a null
            // manageKey never matches. The dialog closes either way, and a wrong key gives only a
            // toast, with no retry.
            if (TextUtils.equals(s, vChatManager.meetingInfo.manageKey)) {
                dialog.dismiss();
                endMeeting();
            } else {
                dialog.dismiss();
                ToastUtil.showToast(mThis, "输入的主持密码不正确");
            }
        });
        dialog.show();
    }

    public void onClickEndMenu(View view) {
        int id = view.getId();
        // The end menu is hidden first, whichever button was pressed, including cancel.
        mHolder.setVisible(R.id.layout_end_menu, false);
        // Temporary quit and audience quit both end here. The satisfaction survey is opened before
        // quitCall, and only when core.toShowSatisfy() allows it.
        if (id == R.id.btn_quit_temp || id == R.id.btn_audience_quit) {
            if (core.toShowSatisfy())
                VMeetingSatisfyDialogActivity.openUi(mThis, meetingId, true, getVideoManager().bigDataManager.sessionId);
            quitCall(true);
        } else if (id == R.id.btn_audience_quit) {
            quitCall(true);
        } else if (id == R.id.btn_end_close_meeting) {
            // The owner confirms without a password; anyone else must prove the host key in
            // showEndByPwdDialog.
            if (vChatManager.isOwner()) {
                showEndConfirmDialog();
            } else {
                showEndByPwdDialog();
            }
        } else if (id == R.id.btn_end_cancel) {

        }
    }

    private void endMeeting() {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // The order matches onClickEndMenu: the survey is opened first, then the call is
                // left. On error the user only sees a toast and stays in the meeting.
                if (core.toShowSatisfy())
                    VMeetingSatisfyDialogActivity.openUi(mThis, meetingId, true, getVideoManager().bigDataManager.sessionId);
                quitCall(true);
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mThis, error);
            }
        };
        // The end request is a GET with the meeting id appended to the path.
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2End() + vChatManager.meetingInfo.id, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    @Override
    public void quitCall(boolean isHandUp) {
        core.quitCall(isHandUp);
    }

    private void sendTextMessage(String text) {
        ImRequestManager.sendText(text, AgoraVChatManager.getInstance().curGroupId, null);
    }


    public void onBtnNClicked(View view) {
        if (mVideoPreProcessing == null) mVideoPreProcessing = new VideoPreProcessing();

        ImageView iv = (ImageView) view;
        Object tag = view.getTag();
        // The view tag holds the on/off state: Boolean true means on, and null means off. The
        // processor is created once, on first click, and reused after that.
        boolean flag = tag != null && (boolean) tag;
        if (flag) {
            mVideoPreProcessing.enablePreProcessing(false);
            iv.setTag(null);
            iv.clearColorFilter();
        } else {
            mVideoPreProcessing.enablePreProcessing(true);
            iv.setTag(true);
            iv.setColorFilter(getResources().getColor(R.color.agora_blue), PorterDuff.Mode.MULTIPLY);
        }
    }


    public void onAddClicked(View view) {
        showOwnerMenu();
    }

    public void onClickCloseDoc(View view) {
        hideDoc();
    }

    public void onClickAudience(View view) {
        showUserList();
        // view may be null. Only the hand-up tip opens the hand-up tab; every other caller opens
        // mFirstUseableUserTab.
        if (view != null && view.getId() == R.id.layout_hand_up_tip) {
            mUserListManager.changeTab(R.id.tab_window_user_handup);
        } else {
            mUserListManager.changeTab(mFirstUseableUserTab);
        }
    }

    private void showUserList() {
        mHolder.setVisible(R.id.layout_user_list, true);
    }

    public void onClickShowDoc(View view) {
        showDoc(false);
    }


    public void onClickGoWwHappy(View view) {
        // A missing wwHappyInfo makes the click do nothing.
        if (vChatManager.wwHappyInfo == null) return;
        AgoraVideoSdk.getInstance().agoraVideoSdkListener.openWeekHappy(vChatManager.wwHappyInfo.punchingActId);
    }

    public void onClickDocCover(View view) {
        maxDoc();
    }

    public void onSilenceClicked(View view) {
        RtcEngine engine = rtcEngine();
        core.mSilence = !core.mSilence;
        // This mutes every remote stream and leaves the local mic alone. The video layout is
        // redone afterwards to match the new state.
        engine.muteAllRemoteAudioStreams(core.mSilence);
        refreshSilence(view);
        mUiCtrl.layoutVideoView();
    }


    private void refreshSilence(View root) {
        // A null root falls back to the speaker toggle button, so callers may pass null.
        if (root == null) root = mHolder.getView(R.id.btn_toggle_speaker);
        // Selected means remote audio is audible, the inverse of mSilence.
        root.setSelected(!core.mSilence);
        if (!core.mSilence) {
            ToastUtil.showToast(mThis, R.string.vchat_act_speaker_turned_on_toast);
        } else {
            ToastUtil.showToast(mThis, R.string.vchat_act_speaker_turned_off_toast);
        }
    }


    public void onVoiceMuteClicked(View view) {
        // The policy applies only when unmuting: muting is always allowed. allowCloseMute == 0
        // blocks non-managers from turning the mic back on.
        if (core.mAudioMuted && vChatManager.meetingInfo.allowCloseMute == 0 && !vChatManager.canManage()) {
            ToastUtil.show(mThis, getString(R.string.vmeeting_act_mic_not_allowed));
            return;
        }
        // The permission check runs before muteMic, so the mute state never changes while
        // recording is denied.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PermissionChecker.PERMISSION_GRANTED) {
            String content = getString(R.string.vmeeting_act_no_mic_permisson_alert);
            MessageDialog dialog = new MessageDialog(mThis, getString(R.string.vmeeting_act_no_mic_permisson_title), getString(R.string.vmeeting_act_go_open_permission), getString(R.string.cancel), content);
            dialog.setBtn1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequesPermission.jumpPermissionPage(mThis, getPackageName());
                }
            });
            dialog.setBtn2ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        core.muteMic(!core.mAudioMuted);
        // This reads core.mAudioMuted after muteMic, so the toast reports the new state.
        if (!core.mAudioMuted) {
            ToastUtil.showToast(mThis, R.string.vchat_act_mic_turned_on_toast);
        } else {
            ToastUtil.showToast(mThis, R.string.vchat_act_mic_turned_off_toast);
        }
    }

    public void onClickHandUp(View view) {
        applyHandUp(!myApply);
    }

    public void onClickSeeNew(View view) {
        scrollToBottom();
    }

    public void onClickSeeReplyMe(View view) {
        // The counter is cleared before refreshReplyBtn so the button shows no pending replies.
        mNewReplyCount = 0;
        refreshReplyBtn();
        mHolder.setVisible(R.id.layout_reply_me, true);
    }

    public void onClickSetting(View view) {
        mHolder.setVisible(R.id.layout_normal_setting, true);
    }

    public void toggleCamera(View view) {
        // As with the mic, only opening the camera is restricted. Users who canManage() bypass
        // allowOpenCamera.
        if (core.mVideoMuted && vChatManager.meetingInfo.allowOpenCamera == 0 && !vChatManager.canManage()) {
            ToastUtil.show(mThis, getString(R.string.vmeeting_act_camera_not_allowed));
            return;
        }
        // In a sound-only meeting every toggle is refused, for managers too and whether the camera
        // is on or off.
        if (vChatManager.soundOnly) {
            // 不允许打开摄像头
            showCameraSoundOnlyDialog();
            return;
        }
        core.changeVideoMute();
    }

    public void showNoCamPermitDialog() {
        String content = getString(R.string.vmeeting_act_no_camera_permisson_alert);
        MessageDialog dialog = new MessageDialog(mThis, getString(R.string.vmeeting_act_no_camera_permisson_title), getString(R.string.vmeeting_act_go_open_permission), getString(R.string.cancel), content);
        dialog.setBtn1ClickListener(v -> RequesPermission.jumpPermissionPage(mThis, getPackageName()));
        dialog.setBtn2ClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void behaveRecordOpenPlugin(boolean cmdActive, String commandID, boolean close) {
        BehaviorInfo binfo = new BehaviorInfo();
        JSONObject ext = new JSONObject();
        binfo.setModuleName("meeting");
        binfo.setModuleItemID(meetingId);
        // close selects the event type; reason and operationRet are the same for both events.
        binfo.setEventType(close ? "closeMeetingPlug" : "openMeetingPlug");
        binfo.setTimestamp(System.currentTimeMillis());
        binfo.setBuryingPointType(1);
        ext.put("reason", "active");
        ext.put("commandID", commandID);
        ext.put("operationRet", 1);
        binfo.setEventParam(ext.toString());
        BehaviorRecord.addRecord(binfo);
    }

    public void onClickToggleBarrage(View view) {
        // The lock makes the read-and-negate one step, since volatile alone does not make a toggle
        // atomic. The view updates below read the field after the lock is released.
        synchronized (this) {
            mShowBarrage = !mShowBarrage;
        }
        mHolder.setVisibleOrInv(R.id.layout_msg, mShowBarrage);
        ((ImageView) mHolder.getView(R.id.btn_toggle_barrage)).setImageResource(!mShowBarrage ? R.drawable.vmeeting_barrage_off : R.drawable.vmeeting_barrage_on);
    }

    public void onClickGiftBox(View view) {
        mHolder.setVisible(R.id.layout_gift, true);
        // Gifts are fetched only while the adapter is empty, so an empty result is fetched again
        // on every open.
        if (mGiftAdapter.getItemCount() == 0) {
            fetchGifts();
        }
    }

}
