/*
 * Static helpers that turn a user id, room number, meeting id or clipboard text into the right
 * meeting screen. Most entry points send a DCommonRequestV2 request through the IM SDK context's
 * Volley queue, parse the JSON reply with fastjson, and then start an activity or show the error
 * as a toast. Calling a user is a three-step chain: callSingleUser finds the user's meeting
 * number, checkRoomStateToCall checks the room's time balance, and checkInMeeting joins a running
 * meeting or opens the create-call screen. Joining by meeting id passes through localBlockJoin,
 * which can send the user to an apply, password or tip dialog instead. checkClipboard is guarded
 * by the static hasCheckedClipboard flag.
 */
package com.bellalia.yiyaoren.videomeeting.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.activity.DialogApplyOutCompanyActivity;
import com.bellalia.agoravideo.activity.DialogClipboardJoinActivity;
import com.bellalia.agoravideo.activity.DialogTipActivity;
import com.bellalia.agoravideo.activity.VMeetingApplyJoinActivity;
import com.bellalia.agoravideo.activity.VMeetingBeginDialogActivity;
import com.bellalia.agoravideo.activity.VMeetingCallUserActivity;
import com.bellalia.agoravideo.activity.VMeetingJoinByPwdDialogActivity;
import com.bellalia.agoravideo.activity.VideoLinkCreateCallActivity;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.router.proxy.CommonPaths;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;
import com.bellalia.videolink.entity.MeetingUserNumberVO;
import com.bellalia.yiyaoren.videomeeting.ui.PersonalAccountActivity;
import com.bellalia.yiyaoren.videomeeting.ui.VideoLinkOrderedActivity;

import io.agora.openvcall.ui.AgoraTestLiveCore;

import java.util.List;
import java.util.regex.Pattern;

public class VideoLinkUtils {


    /**
     * 拨打电话，先检查房间，再检查会议
     *
     * @param mThis
     * @param otherId
     * @param name
     */
    public static void callSingleUser(final Activity mThis, String otherId, String name) {
        // A null body means the user has no meeting number. Otherwise the parsed meetingNumber
        // goes on to the balance check, with name carried along for the call screen.
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String s) {
                if (s == null) {
                    ToastUtil.showToast(mThis, R.string.vmeeting_no_find_user_room);
                } else {
                    MeetingUserNumberVO vo = JSON.parseObject(s, MeetingUserNumberVO.class);
                    checkRoomStateToCall(mThis, vo.meetingNumber, name);
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.showToast(mThis, message);
            }
        };
        // The request goes on the queue for the IM SDK's stored context, not mThis, while the
        // callbacks still use mThis for toasts and screens.
        DCommonRequestV2 v = new DCommonRequestV2(0, VChatUrls.makeUrl("meeting/number/getUserMeetingNumber/" + otherId),
                listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(v);
    }

    /**
     * 检查是否欠费
     *
     * @param mThis
     * @param roomNumber
     * @param name
     */
    public static void checkRoomStateToCall(final Activity mThis, String roomNumber, String name) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String s) {
                // A null body is routed through onError so that it reuses the same toast as a
                // failed request.
                if (s == null) {
                    onError(mThis.getString(R.string.vmeeting_err_room_data));
                } else {
                    MeetingRoomInfo roomInfo = JSON.parseObject(s, MeetingRoomInfo.class);
                    // Only a timeVolume below -1 blocks the call. For example, -2 shows the
                    // no-money message, while -1, 0 or any positive value goes on to
                    // checkInMeeting.
                    if (roomInfo.timeVolume < -1) {
                        onError(mThis.getString(R.string.vmeeting_err_room_no_money));
                    } else {
                        checkInMeeting(mThis, roomNumber, name);
                    }
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.showToast(mThis, message);
            }
        };
        DCommonRequestV2 v = new DCommonRequestV2(0, VChatUrls.makeUrl("meeting/number/getMeetingNumberInfo/" + roomNumber),
                listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(v);
    }

    /**
     * 检查房间中是否有进行中的会议
     *
     * @param mThis
     * @param roomNumber
     * @param name
     */
    public static void checkInMeeting(final Activity mThis, String roomNumber, String name) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String s) {
                // A null body means no meeting is running in the room. In that case the
                // create-call screen opens with the room number as classId and the target's name;
                // otherwise the running meeting is joined by its id.
                if (s == null) {
                    mThis.startActivity(new Intent(mThis, VideoLinkCreateCallActivity.class)
                            .putExtra("classId", roomNumber)
                            .putExtra("targetName", name));
                } else {
                    VMeetingInfoVO meeting = JSON.parseObject(s, VMeetingInfoVO.class);
                    VMeetingUtils.joinRoomV3(meeting.id, mThis);
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.showToast(mThis, message);
            }
        };
        DCommonRequestV2 v = new DCommonRequestV2(0, VChatUrls.makeUrl("meeting/videocomm/getStartingMeeting/" + roomNumber),
                listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(v);
    }

    public static void goMeetingDetail(Context mThis, String id) {
        // Overload without an IM group id, so the detail screen gets a null imGroupId extra.
        goMeetingDetail(mThis, id, null);
    }

    /**
     * 查看会议详情
     *
     * @param mThis
     * @param meetingNumber
     */
    public static void goMeetingDetail(final Context mThis, String meetingNumber, final String imGroupId) {
        // A null parse result is turned into the not-found message through onError. A found
        // meeting is put whole into the intent as classId, which putExtra accepts only for
        // Serializable or Parcelable types.
        VMeetingUtils.queryMeeting(meetingNumber, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String s) {
                VMeetingInfoVO meeting = JSON.parseObject(s, VMeetingInfoVO.class);
                if (meeting == null) {
                    onError(mThis.getString(R.string.vmeeting_err_meeting_no_find));
                    return;
                }
                Intent intent = new Intent(mThis, VideoLinkOrderedActivity.class)
                        .putExtra("imGroupId", imGroupId)
                        .putExtra("classId", meeting);
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                // From an Activity, the detail screen stays in the caller's task.
                if (!(mThis instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mThis.startActivity(intent);
            }

            @Override
            public void onError(String message) {
                ToastUtil.showToast(mThis, message);
            }
        });
    }

    /**
     * 查看会议详情，如果会议已结束;那么提示已结束
     *
     * @param mThis
     * @param meetingNumber
     */
    public static void goMeetingDetailAlertEnd(final Context mThis, String meetingNumber, final String imGroupId) {
        VMeetingUtils.queryMeeting(meetingNumber, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String s) {
                VMeetingInfoVO meeting = JSON.parseObject(s, VMeetingInfoVO.class);
                if (meeting == null) {
                    onError(mThis.getString(R.string.vmeeting_err_meeting_no_find));
                    return;
                }
                //status == 8 未开始, status == 9 已经结束
                if (meeting.status == 9) {
                    onError(mThis.getString(R.string.vmeeting_err_meeting_ended));
                    return;
                }
                if (meeting.status == -1) {
                    onError(mThis.getString(R.string.vmeeting_err_meeting_deleted));
                    return;
                }
                Intent intent = new Intent(mThis, VideoLinkOrderedActivity.class)
                        .putExtra("imGroupId", imGroupId)
                        .putExtra("classId", meeting);
                if (!(mThis instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mThis.startActivity(intent);
            }

            @Override
            public void onError(String message) {
                ToastUtil.showToast(mThis, message);
            }
        });
    }

    /**
     * 查看会议详情
     *
     * @param mThis
     * @param meetingNumber
     */
    public static void goDetailMeeting(Activity mThis, String meetingNumber) {
        // Delegates to the two-argument goMeetingDetail, so no IM group id reaches the detail
        // screen.
        goMeetingDetail(mThis, meetingNumber);
    }

    /**
     * 个人账户
     *
     * @param activity
     */
    public static void goPersonalAccount(Activity activity) {
        // Starts with no roomInfo extra, so PersonalAccountActivity depends on its own server
        // lookup to find the room.
        activity.startActivity(new Intent(activity, PersonalAccountActivity.class));
    }

    /**
     * 查看产品页面
     *
     * @param activity
     */
    public static void goDevices(Activity activity) {
        // 默认产品介绍页
        String url = "https://h5.vendor.example/introduce";
        // The appIsSxt build replaces the default product page with the shopping-mall page under
        // the IM base URL.
        if (VLinkLibraryUtils.appIsSxt()) {
            // 硬编码 购买环境
            url = PollingURLs.IM_BASE_URL + "xgShiXunTong/web/dist/#/shopping-mall?appType=VCS";
        }
        CommonPaths.ActivityLightApp.create()
                .setUrl(url).start(activity);
    }

    /**
     * 根据会议id加入房间
     *
     * @param mThis
     * @param roomId
     */
    public static void joinMeetingForId(final Activity mThis, String roomId) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String s) {
                VMeetingInfoVO meeting = JSON.parseObject(s, VMeetingInfoVO.class);
                if (meeting == null) {
                    ToastUtil.showToast(mThis, R.string.vmeeting_join_err_no_exist);
                    return;
                }
                //status == 8 未开始, status == 9 已经结束
                if (meeting.status == 8) {
                    if (TextUtils.equals(meeting.creatorId, ImUtils.getLoginUserId())) {
                        mThis.startActivity(new Intent(mThis, VMeetingBeginDialogActivity.class).putExtra("classId", meeting.id));
                    }
                    ToastUtil.showToast(mThis, R.string.vmeeting_join_err_no_start);
                } else {
                    // 局部拒绝：主持人禁止申请入会
                    if (localBlockJoin(mThis, meeting)) {
                        return;
                    }
                    joinMeeting(mThis, meeting.id);
                }

            }

            @Override
            public void onError(String message) {
                ToastUtil.showToast(mThis, message);
            }
        };
        // The meeting id is appended directly to the query-info base URL, with no separator added
        // here.
        DCommonRequestV2 v = new DCommonRequestV2(0, VChatUrls.meetingV2QueryInfo() + roomId,
                listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(v);
    }

    private static void joinMeeting(final Activity mThis, String roomId) {
        // Only onError is overridden, so a failure to join shows as a toast.
        VMeetingUtils.joinRoomV3(roomId, mThis, new SimpleResultListenerV2() {
            @Override
            public void onError(String message) {
                ToastUtil.showToast(mThis, message);
            }
        });
    }

    /**
     * 根据会议id加入房间
     *
     * @param mThis
     * @param roomId
     */
    public static void joinMeetingOrDetail(Activity mThis, String roomId) {
        joinMeetingOrDetail(mThis, roomId, null);
    }

    /**
     * 根据会议id加入房间
     *
     * @param mThis
     * @param roomId
     */
    public static void joinMeetingOrDetail(final Activity mThis, String roomId, final String imGroupId) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String s) {
                VMeetingInfoVO meeting = JSON.parseObject(s, VMeetingInfoVO.class);
                if (meeting == null) {
                    ToastUtil.showToast(mThis, R.string.vmeeting_join_err_no_exist);
                    return;
                }
                // Unlike joinMeetingForId, a meeting with status 8 opens its detail screen for any
                // user instead of showing a toast. Other statuses follow the same
                // localBlockJoin-then-join path.
                if (meeting.status == 8) {
                    //未开始
                    Intent intent = new Intent(mThis, VideoLinkOrderedActivity.class)
                            .putExtra("imGroupId", imGroupId)
                            .putExtra("classId", meeting);
                    mThis.startActivity(intent);
                } else {
                    //已开始
                    // 局部拒绝：主持人禁止申请入会
                    if (!localBlockJoin(mThis, meeting)) {
                        joinMeeting(mThis, meeting.id);
                    }
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.showToast(mThis, message);
            }
        };
        DCommonRequestV2 v = new DCommonRequestV2(0, VChatUrls.meetingV2QueryInfo() + roomId,
                listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(v);
    }

    public static void goApplyOrPwd(Activity activity, VMeetingInfoVO meeting) {
        goApplyOrPwd(activity, meeting, null);
    }

    /**
     * 有密码时输入密码入会，否则申请入会
     *
     * @param activity
     * @param meeting
     * @param userName 用户名，允许为空
     */
    public static void goApplyOrPwd(Activity activity, VMeetingInfoVO meeting, String userName) {
        // allowJoinPwd 1 sends the user to the password dialog, which does not receive userName.
        // Any other value opens the apply screen with the optional userName.
        if (meeting.allowJoinPwd == 1) {
            // 有房间密码 直接输入密码申请加入房间
            activity.startActivity(new Intent(activity, VMeetingJoinByPwdDialogActivity.class)
                    .putExtra("classId", meeting));
            return;
        }
        activity.startActivity(new Intent(activity, VMeetingApplyJoinActivity.class)
                .putExtra("classId", meeting)
                .putExtra("userName", userName)
        );
    }

    public static void goCallUserUi(Activity activity, String classId, String userId, String userName) {
        // classId here is passed as an id string, not as the meeting object that the other screens
        // in this class receive.
        activity.startActivity(new Intent(activity, VMeetingCallUserActivity.class)
                .putExtra("classId", classId)
                .putExtra("userId", userId)
                .putExtra("userName", userName));
    }

    /**
     * 局部拒绝：根据会议是否禁止
     *
     * @param activity
     * @param meeting
     * @return
     * @see {@link #localBlockJoin(Activity, VMeetingInfoVO, String)}
     */
    public static boolean localBlockJoin(Activity activity, VMeetingInfoVO meeting) {
        // Overload with a null userName for the apply screens.
        return localBlockJoin(activity, meeting, null);
    }

    /**
     * 局部拒绝：根据会议是否禁止
     *
     * @param activity
     * @param meeting
     * @param userName 用户名，允许为空
     * @return
     */
    public static boolean localBlockJoin(Activity activity, VMeetingInfoVO meeting, String userName) {
        // 局部拒绝：非会议所属企业的用户跨企业入会
        if (meeting.currentUserRole == 4
                && meeting.joinRange == 2
                && !meeting.isBelongCompanyUser) { //  isBelongCompanyUser; 当前用户是否是该会议所属企业的用户
            // Reached only for role 4, join range 2 and a user outside the meeting's company. A
            // forbidNonCompanyUserApply of 0 opens the cross-company apply dialog, and any other
            // value shows the not-allowed tip. Both cases return true so that the caller skips
            // joining.
            if (meeting.forbidNonCompanyUserApply == 0) {
                DialogApplyOutCompanyActivity.openUi(activity, meeting, userName);
            } else {
                //主持人不允许跨企业申请入会
                DialogTipActivity.openUi(activity, "主持人已设置不允许申请入会", "知道了");
            }
            return true;
        }
        //需审核时走密码或申请入会
        if (meeting.currentUserRole == 4
                && meeting.publicType == 3) { //  publicType 3 ：审核申请加入
            // A role-4 user in a review-required meeting goes to the password or apply screen
            // instead of joining. The cross-company check above runs first, so it takes precedence
            // when both conditions hold.
            goApplyOrPwd(activity, meeting, userName);
            return true;
        }
        // false means there is no local block, and the caller joins directly. Any role other than
        // 4 always ends here.
        return false;
    }

    /**
     * Static, so once it is set, further clipboard checks return early for as long as the class
     * stays loaded, unless other code clears it.
     */
    public static boolean hasCheckedClipboard;
    /**
     * 监测剪切板，用户进入app时，检查剪切板
     *
     * @param act
     */
    public static void checkClipboard(final Activity act) {
        // These two exits come before the flag is set, so a later call can still check once no
        // AgoraTestLiveCore instance exists and the listener asks for a check.
        if(null != AgoraTestLiveCore.getInstance())return;
        if(!AgoraVideoSdk.getInstance().agoraVideoSdkListener.needCheckClipboard())return;

        if(hasCheckedClipboard)return;
        // The flag is set before the clipboard is read, so an empty or non-numeric clipboard still
        // uses up the one check.
        hasCheckedClipboard = true;

        final ClipboardManager clipboard = (ClipboardManager) act.getSystemService(act.CLIPBOARD_SERVICE);
        String content = null;
        String clipboardContent = null;
        // A missing clip, item or text makes this chain throw. The exception is caught and leaves
        // the content null, which ends the method below.
        try {
            clipboardContent = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        content = clipboardContent;
        if (content == null || content.length() == 0) return;
        // Spaces are removed before matching, and matches() needs the whole text to be digits. For
        // example, "123 456" becomes "123456" and is looked up, while "12a3", or a clipboard of
        // only spaces, stops here.
        content = content.replace(" ", "");
        String regex = "^\\d+";
        Pattern pat = Pattern.compile(regex);
        if (!pat.matcher(content).matches()) {
            return;
        }
        final String finalContent = content;
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String s) {
                List<VMeetingInfoVO> infoVOS = JSON.parseArray(s, VMeetingInfoVO.class);
                // Only the first meeting of a non-empty result is offered. The clipboard is then
                // overwritten with empty text, so the same number will not match again.
                if (infoVOS == null || infoVOS.size() == 0) return;

                clipboard.setPrimaryClip(ClipData.newPlainText("empty",""));
                act.startActivity(new Intent(act, DialogClipboardJoinActivity.class)
                        .putExtra("classId", infoVOS.get(0)));
            }

            // Lookup errors show nothing to the user.
            @Override
            public void onError(String message) {
            }
        };
        DCommonRequestV2 v = new DCommonRequestV2(0, VChatUrls.meetingV2QueryRoomNumber() + finalContent,
                listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(v);

    }
}
