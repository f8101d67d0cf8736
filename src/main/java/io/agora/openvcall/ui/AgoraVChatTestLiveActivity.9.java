package io.agora.openvcall.ui;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.InvitationText;
import com.bellalia.agoravideo.entity.MeetingPushFlowVO;
import com.bellalia.agoravideo.entity.SelGuestExtra;
import com.bellalia.agoravideo.entity.UserRoleInfoVo;
import com.bellalia.agoravideo.entity.VMeetingUser;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.out.ImMsgHandler;
import com.bellalia.imsdk.utils.ImUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import io.agora.propeller.headset.IHeadsetPlugListener;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Live test meeting screen: hand-up requests with a 30-second countdown, host actions on users,
 * invitations and sharing, sound-only mode and an RTMP test push shown as a QR code.
 */
public class AgoraVChatTestLiveActivity extends AgoraBaseActivity implements IHeadsetPlugListener {

    public AgoraTestLiveCore core;

    public EditText etInputMsg;

    public EditText etInputUserSearch;

    public AgoraVChatManager vChatManager;

    private MyHandler mHandler;

    public ViewHolder mHolder;

    public VMeetingUserListManager mUserListManager;

    public ImMsgHandler msgHandler;

    public VMeetingDialogManager mDialogManager;

    private MeetingPushFlowVO mPushInfo;

    public void agreeHandUp(VMeetingUser vmu, boolean accept) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }

            @Override
            public void onSuccess(String result) {
                // The hand-up list is refetched so the handled request leaves it.
                mUserListManager.fetchHandUpList();
                mDialogManager.dManage.dismiss();
            }
        };
        String url = VChatUrls.meetingV3AgreeHandUp();

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("meetingId", vChatManager.meetingInfo.id);
        // applyResult is 2 for an accepted hand-up and 3 for a rejected one.
        map.put("applyResult", accept ? 2 : 3);

        HashMap<String, Object> userInfo = new HashMap<>();
        userInfo.put("clientAppId", vmu.clientAppId);
        userInfo.put("userId", vmu.userId);

        map.put("user", userInfo);

        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listener);
        request.setJsonObject(map);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    public boolean myApply;
    private long mHandUpTs;
    private InputMethodManager mInputMethodManager;

    public void refreshMyHandUpView() {
        mHolder.getView(R.id.btn_hand_up).setSelected(myApply);
        mHolder.setVisible(R.id.tv_hand_up_countdown, myApply);
        if (myApply) {
            // A hand-up request expires after 30 seconds
            long nexts = 30 - (System.currentTimeMillis() - mHandUpTs) / 1000;
            // myApply is cleared before the recursive call so that call only hides the countdown
            // and does not loop; the cancel request is then sent to the server.
            if (nexts <= 0) {
                myApply = false;
                refreshMyHandUpView();
                applyHandUp(false);
            } else {
                // Reposts message 2017 one second later, so the countdown keeps ticking only while
                // myApply stays true.
                mHandler.sendEmptyMessageDelayed(2017, 1000);
                mHolder.setText(R.id.tv_hand_up_countdown, String.valueOf(nexts));
            }
        }
    }

    public void applyHandUp(boolean add) {
        // Without camera or microphone permission nothing is sent and the hand-up state is left
        // unchanged.
        if (core.checkNoCamMicPermission()) {
            return;
        }
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }

            @Override
            public void onSuccess(String result) {
                UserRoleInfoVo vo = JSON.parseObject(result, UserRoleInfoVo.class);
                // A userRole of 2 in the reply means the host has already made this user a guest,
                // so the pending request and its timer are dropped and the role change is applied
                // instead.
                if (vo != null && vo.userRole == 2) {
                    myApply = false;
                    mHandUpTs = 0;
                    ToastUtil.showToast(mThis, R.string.vmeeting_act_host_set_you_guest);
                    core.changeRole(vo.userRole);
                    refreshMyHandUpView();
                } else {
                    // Only a successful reply records the request; the timestamp set here starts
                    // the 30-second countdown and zero means no pending request.
                    myApply = add;
                    if (myApply) {
                        mHandUpTs = System.currentTimeMillis();
                    } else {
                        mHandUpTs = 0;
                    }
                    refreshMyHandUpView();
                    ToastUtil.showToast(mThis, add ? R.string.vmeeting_act_applied_hand_up : R.string.vmeeting_act_cancelled_hand_up);
                }
            }
        };
        String url = add ? VChatUrls.meetingV2ApplyHandUp() : VChatUrls.meetingV2CancelHandUp();
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, url + vChatManager.meetingInfo.id, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void adminSilenceUser(String userId, String clientAppId, boolean add) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }

            @Override
            public void onSuccess(String result) {
                ToastUtil.showToast(mThis, R.string.vmeeting_act_req_suc);
                mDialogManager.dManage.dismiss();
            }
        };

        HashMap<String, Object> param = new HashMap<>();
        param.put("meetingId", vChatManager.meetingInfo.id);
        // silentFlag is 1 to mute and 0 to unmute.
        param.put("silentFlag", add ? 1 : 0);
        // With a null userId no silentUser is sent; the mute-all dialog uses this form for the
        // whole meeting.
        if (userId != null) {
            HashMap<String, Object> user = new HashMap<>();
            user.put("clientAppId", clientAppId);
            user.put("userId", userId);
            param.put("silentUser", user);
        }
        String url = VChatUrls.meetingV3SilenceUser();
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listener);
        request.setJsonObject(param);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    public void onClickAdminTab(View v) {
        mUserListManager.changeTab(v.getId());
    }

    public void onClickSilenceAll(View v) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // The negative button is registered with a null listener, so only the positive
                    // button reaches this switch.
                    case DialogInterface.BUTTON_NEGATIVE:

                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        adminSilenceUser(null, null, true);
                        break;
                }
            }
        };
        new AlertDialog.Builder(mThis).setTitle(R.string.vmeeting_act_confirm_mute_all)
                .setPositiveButton(R.string.common_confirm, listener)
                .setNegativeButton(R.string.cancel, null).show();
    }

    public void onClickCallAll(View v) {
        showCallAllDialog();
    }

    public void onClickAdminInvite(View v) {
        // 20002: invite audience, 20001: invite contact
        int reqCode = v.getId() == R.id.layout_admin_invite_audience ? 20002 : 20001;
        AgoraVideoSdk.getInstance().agoraVideoSdkListener.goSelMeetingGuest(
                mThis, reqCode, null, 16, makeExtra());
    }

    /**
     * The extra carries this class name and the meeting's IM group ID to the guest picker.
     */
    private SelGuestExtra makeExtra() {
        SelGuestExtra extra = new SelGuestExtra();
        extra.fromClass = getClass().getName();
        extra.imGroupId = AgoraVChatManager.getInstance().meetingInfo.imGroupId;
        return extra;
    }

    public void onClickCloseUserDetail(View v) {
        mHolder.setVisible(R.id.layout_window_user_detail_container, false);
    }

    public void showUserDetail(VMeetingUser user) {
        mHolder.setVisible(R.id.layout_window_user_detail_container, true);

        ImageView iv = mHolder.getView(R.id.iv_user_list_detail_head);
        msgHandler.showHeadPic(iv, user.userHeadPic);

        mHolder.setText(R.id.tv_user_list_detail_name, user.userName);

        mHolder.setText(R.id.tv_user_list_detail_title, user.academicTitle);
        // The title line is hidden when the title is null or empty.
        mHolder.setVisible(R.id.tv_user_list_detail_title, !TextUtils.isEmpty(user.academicTitle));

        ArrayList<String> sl = new ArrayList<>();
        if (user.hospitalName != null) {
            sl.add(user.hospitalName);
        }
        if (user.deptName != null) {
            sl.add(user.deptName);
        }
        // Missing hospital or department names are skipped, so one value shows without a separator
        // and none gives an empty line.
        String info = TextUtils.join("|", sl);
        mHolder.setText(R.id.tv_user_list_detail_info, info);

    }

    @Override
    public void onVoiceMuteChange() {
        // Adapters are refreshed only while the online guest list is on screen.
        if (!mHolder.getView(R.id.layout_online_guest).isShown()) {
            return;
        }
        mUserListManager.mOnlineGuestAdapter.notifyDataSetChanged();
        mUserListManager.mSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCamMuteChange() {
        if (!mHolder.getView(R.id.layout_online_guest).isShown()) {
            return;
        }
        mUserListManager.mOnlineGuestAdapter.notifyDataSetChanged();
        mUserListManager.mSearchAdapter.notifyDataSetChanged();
    }

    private void adminInviteUser(List<String> mSelUIds, boolean asComperee) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }

            @Override
            public void onSuccess(String result) {
                ToastUtil.showToast(mThis, R.string.vmeeting_act_has_invited);
                // The offline list is refetched after inviting.
                mUserListManager.fetchOffline();
            }
        };

        HashMap<String, Object> map = new HashMap<>();
        map.put("meetingId", vChatManager.meetingInfo.id);
        // The same ID list goes under "comperes" or "audiences" depending on the role being
        // invited.
        map.put(asComperee ? "comperes" : "audiences", mSelUIds);

        String url = VChatUrls.meetingV2AdminInvite();
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listener);
        request.setJsonObject(map);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    private void refreshSoundOnly() {
        RtcEngine engine = rtcEngine();
        // Sound-only mode stops both receiving remote video and capturing local video.
        if (vChatManager.soundOnly) {
            engine.muteAllRemoteVideoStreams(true);
            engine.muteLocalVideoStream(true);
            engine.enableLocalVideo(false);
        } else {
            engine.muteAllRemoteVideoStreams(false);
            // Leaving sound-only mode restores the user's own camera mute rather than forcing
            // video back on.
            engine.muteLocalVideoStream(core.mVideoMuted);
            engine.enableLocalVideo(true);
        }


        mHolder.setVisible(R.id.layout_tip_for_sound_only, vChatManager.soundOnly);
        mHolder.setVisible(R.id.layout_audio_mode_glow, vChatManager.soundOnly);
        mUiCtrl.layoutVideoView();
    }

    private void refreshRoomNum() {
        // When the room number is hidden both views show placeholder text instead of a number.
        if (core.mHideRoomNum) {
            mHolder.setText(R.id.tv_room_id, getString(R.string.vmeeting_act_see_meeting_info));
            mHolder.setText(R.id.tv_user_list_total_time, getString(R.string.vmeeting_act_room_num_hidden));
        } else {
            mHolder.setText(R.id.tv_room_id, getString(R.string.vmeeting_act_room_num_colon) + vChatManager.meetingInfo.makeNumber());
            mHolder.setText(R.id.tv_user_list_total_time, getString(R.string.vmeeting_act_room_num_colon) + AgoraVChatManager.getInstance().meetingInfo.meetingNumber);
        }

    }

    private void fetchLivePushInfo(String streamId) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                mPushInfo = JSON.parseObject(result, MeetingPushFlowVO.class);
                // Pushing starts on the publish URL, while the QR code carries the separate play
                // URL for viewers.
                startPush(mPushInfo.testRtmpPublishUrl);
                try {

                    Bitmap mBitmap = encodeAsBitmap(mPushInfo.testRtmpPlayUrl);
                    ImageView iv = mHolder.getView(R.id.iv_push_qr);
                    iv.setImageBitmap(mBitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                refreshPushView();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingPushInfo() + streamId + "/none", listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    private void refreshPushView() {
        // The label depends only on whether push info has been fetched.
        mHolder.setText(R.id.btn_push, mPushInfo != null ? "see push" : "start push");
    }


    Bitmap encodeAsBitmap(String str) throws WriterException {
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(str,
                    BarcodeFormat.QR_CODE, 500, 500, null);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Pixels are stored row by row: module (x, y) goes to index y * w + x, so on a 500 by
            // 500 matrix (3, 2) lands at 1003.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                // Set modules become opaque black and unset ones opaque white.
                pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, 500, 0, 0, w, h);
        return bitmap;
    }

    private void startPush(String pushUrl) {
        RtcEngine engine = rtcEngine();
        // Set up transcoding configuration
        LiveTranscoding transcoding = new LiveTranscoding();
        transcoding.audioSampleRate = LiveTranscoding.AudioSampleRateType.TYPE_44100;
        transcoding.audioChannels = 2;
        transcoding.width = 640;
        transcoding.height = 720;
        transcoding.videoFramerate = 30;
        transcoding.userCount = 1;
        transcoding.videoCodecProfile = LiveTranscoding.VideoCodecProfileType.HIGH;

        LiveTranscoding transcoding1 = new LiveTranscoding();
        LiveTranscoding.TranscodingUser user1 = new LiveTranscoding.TranscodingUser();
        // The transcoding user ID is the integer form of the logged-in user's ID.
        user1.uid = vChatManager.getIntId(ImUtils.getLoginUserId());
        transcoding1.addUser(user1);

        user1.x = 0;
        user1.audioChannel = 2;
        user1.y = 0;
        user1.width = 640;
        user1.height = 720;
        engine.setLiveTranscoding(transcoding1);
        engine.addPublishStreamUrl(pushUrl, false);

    }


    public void onClickUserListSearchCancel(View v) {
        mHolder.setVisible(R.id.layout_input_user_search, false);
        // Clearing the search adapter and refetching the current tab returns the list to its state
        // before searching.
        mUserListManager.mSearchAdapter.update(null);
        mUserListManager.fetchCurTag();
        mInputMethodManager.hideSoftInputFromWindow(etInputMsg.getWindowToken(), 0);
        fullScreen(true);
    }

    public void onClickUserListSearch(View v) {
        mHolder.setVisible(R.id.layout_input_user_search, true);
        // The search box starts empty each time it opens.
        etInputUserSearch.setText(null);
        fullScreen(false);
        etInputUserSearch.requestFocus();
        mInputMethodManager.showSoftInput(etInputUserSearch, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public boolean isMyAudioMuted() {
        return core.mAudioMuted;
    }

    @Override
    public boolean isMyVideoMuted() {
        return core.mVideoMuted;
    }

    private void inviteVideoLinkContact(ArrayList<String> uIds) {
        // A null or empty list returns before the progress dialog is shown, so no dialog is left
        // open.
        if (uIds == null || uIds.size() == 0) {
            return;
        }
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }

            @Override
            public void onSuccess(String result) {
                ToastUtil.showToast(mThis, R.string.vmeeting_act_invite_suc);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }


        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.addInvitation(), listener);
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", ImSdk.getInstance().userId);
        map.put("meetingId", vChatManager.meetingInfo.id);
        map.put("invitationUserIds", uIds);
        request.setJsonObject(map);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }


    public void fetchInviteText(final int action) {

        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }

            @Override
            public void onSuccess(String result) {
                // Results arriving after the activity starts finishing are dropped, so no share
                // screen opens from a closing activity.
                if (isFinishing()) {
                    return;
                }
                final InvitationText data = JSON.parseObject(result, InvitationText.class);
                // 1001: share by SMS, 1003: share to WeChat, 1002: copy link
                if (action == 1001) {
                    core.behaveRecordCommon("sharePath", "shareType", 3);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The "sms:" URI with no number opens a messaging app with only the body
                    // filled in.
                    intent.setData(Uri.parse("sms:"));
                    intent.putExtra("sms_body", data.smsContent);
                    startActivity(intent);
                } else if (action == 1003) {
                    core.behaveRecordCommon("sharePath", "shareType", 2);
                    String url = data.makeWxPage(vChatManager.meetingInfo.id);
                    String title = ImSdk.getInstance().userName + getString(R.string.vmeeting_act_invite_you_to_meeting);
                    AgoraVideoSdk.getInstance().agoraVideoSdkListener.shareUrlToWx(mThis, title, data.wxContent, url);
                } else if (action == 1002) {
                    core.behaveRecordCommon("sharePath", "shareType", 4);
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("invite", data.copyContent));
                    ToastUtil.showToast(mThis, R.string.vmeeting_ordered_link_copied);
                }
            }


            @Override
            public void onDone() {
                mDialog.dismiss();
            }

        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.getMeetingInviteText() + vChatManager.meetingInfo.id, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }
}
