/*
 * Wires the app into the video-meeting SDK and the common network layer, and routes chat groups to
 * the right screen. initIm assigns one OnAgoraVideoSdkListener to the AgoraVideoSdk singleton,
 * which then calls back for contact picking, payments, invites and sharing. It also hands
 * DCommonSdk a listener that decides how token and version errors are handled; none of these hooks
 * apply until initIm has run. The openUI overloads resolve a group ID to a ChatGroupPo, from the
 * local database or from the server, and pick the activity from its ID or bizType. getList
 * converts the guest maps used by the SDK into contact entities.
 */
package com.bellalia.videolink.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.OnAgoraVideoSdkListener;
import com.bellalia.agoravideo.entity.DetailShareConfig;
import com.bellalia.agoravideo.entity.SelGuestExtra;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.DCommonSdk;
import com.bellalia.common.async.NetCheckIntercept;
import com.bellalia.common.json.EmptyResult;
import com.bellalia.common.lightbridge.LightAppWebViewClient;
import com.bellalia.common.lightbridge.LightWebHelper;
import com.bellalia.common.toolbox.OnCommonRequestListener;
import com.bellalia.common.ui.DialogAlertActivity;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.dcenterpriseorg.activity.ChooseDoctorFriendActivity;
import com.bellalia.dcenterpriseorg.activity.PhoneMeetingSelectActivity;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.net.SessionGroup;
import com.bellalia.videolink.activity.PayWebActivity;
import com.bellalia.videolink.activity.contact.LableConteactActivity;
import com.bellalia.videolink.entity.ContactInfo;
import com.bellalia.videolink.constants.Constants;
import com.bellalia.videolink.dialog.MeetingInviteDialog;
import com.bellalia.videolink.dialog.MeetingInviteTypeDialog;
import com.bellalia.videolink.im.act.FeedbackChatActivity;
import com.bellalia.videolink.im.act.HomeNotificationActivity;
import com.bellalia.videolink.tools.AppLightBridge;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;

import io.agora.openvcall.ui.AgoraVChatTestLiveActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AppImUtils {
    public static void initIm() {

        // Assigning the field replaces any listener set before, so calling initIm again swaps in a
        // fresh instance.
        AgoraVideoSdk.getInstance().agoraVideoSdkListener = new OnAgoraVideoSdkListener() {
            @Override
            public void goInviteVideoLinkUser(Activity activity, int requestCode) {
                activity.startActivityForResult(new Intent(activity, LableConteactActivity.class), requestCode);
            }

            @Override
            public ArrayList<String> parseResultIdList(Intent data) {
                // the invite picker above (LableConteactActivity) returns its contacts as "contactInfo"
                ArrayList<ContactInfo> contacts = data == null ? null : data.getParcelableArrayListExtra("contactInfo");
                // A null intent or a missing extra falls back to the listener's default parsing.
                // Otherwise each contact's numeric user ID becomes a string, in picker order; for
                // example, contacts with IDs 7 and 12 give ["7", "12"].
                if (contacts == null) {
                    return super.parseResultIdList(data);
                }
                ArrayList<String> ids = new ArrayList<>();
                for (ContactInfo contact : contacts) {
                    ids.add(String.valueOf(contact.getUserId()));
                }
                return ids;
            }

            @Override
            public void goBuyVideoLink(Activity activity, boolean seats, String orderId) {
                // seats chooses both the web page and the action value: true opens the add-room
                // page with action=2, false opens the prestore page with action=3. The order ID is
                // sent as meetingId, alongside the current user's ID and token.
                if (seats) {
                    String params = String.format(Locale.CHINA, "?meetingId=%s&userId=%s&token=%s&action=2",
                            orderId, DcUserDB.getUserId(), DcUserDB.getToken());
                    // The page opens only once the home config is delivered to the callback, so
                    // the activity launches later, not inside this call.
                    Constants.getHomeConfig(config -> PayWebActivity.openActivity(activity, config.getAddMeetingRoomCubePage() + params));
                } else {
                    String params = String.format(Locale.CHINA, "?meetingId=%s&userId=%s&token=%s&action=3",
                            orderId, DcUserDB.getUserId(), DcUserDB.getToken());
                    Constants.getHomeConfig(config -> PayWebActivity.openActivity(activity, config.getPrestoreMeetingRoomTimeVolumePage() + params));
                }
            }

            @Override
            public String appCode() {
                return "video_comm";
            }

            @Override
            public String meetingModel() {
                return "video_comm";
            }

            @Override
            public void shareUrlToWx(Activity activity, String nickName, String title, String url) {
                Utils.shareUrlToWx(activity, nickName, title, url);
            }

            @Override
            public boolean needCheckClipboard() {
                return true;
            }

            @Override
            public boolean checkGuest() {
                // The guest check is the current user's temporary-account flag, the same flag
                // onResult consults below.
                return DcUserDB.getUser().commonUser.tempUser;
            }

            @Override
            public void goSelMeetingGuest(Activity activity, int requestCode, ArrayList<HashMap<String, String>> userList, int requestOwner) {
                // The whole choice runs inside an asynchronous doctor-friend check, so the picker
                // or dialog appears after this method has returned.
                OrgDataUtils.isDoctorFriend((canAdd) -> {
                    ArrayList<String> userIds = new ArrayList<>();
                    // The two-way invite dialog is offered only when doctor friends may be added
                    // and the screen is not the audio/video chat activity; every other case goes
                    // straight to the company contact picker.
                    if (canAdd && !(activity instanceof AgoraVChatTestLiveActivity)) {
                        // userIds is filled before the dialog is shown, so the colleague picker
                        // receives the IDs already chosen, while the doctor picker is given the
                        // raw userList maps.
                        if (userList != null) {//之前的
                            for (HashMap<String, String> userInfo : userList) {
                                userIds.add(userInfo.get("userId"));
                            }
                        }
                        MeetingInviteTypeDialog inviteDialog = new MeetingInviteTypeDialog(activity);
                        inviteDialog.setOnColleaguesListener(() -> {
                            ChoicePeopleInCompanyActivity.startCompanyContactChoice(activity, requestCode, "", "",
                                    userIds, null, true, false, true);
                            // The callbacks return null because their declared type needs a return
                            // value; nothing reads it.
                            return null;
                        });
                        inviteDialog.setOnDoctorListener(() -> {
                            ChooseDoctorFriendActivity.Companion.openActivity(activity, requestCode, true, false, userList);
                            return null;
                        });
                        inviteDialog.show();
                    } else {
                        if (userList != null) {//之前的
                            for (HashMap<String, String> userInfo : userList) {
                                userIds.add(userInfo.get("userId"));
                            }
                        }
                        ChoicePeopleInCompanyActivity.startCompanyContactChoice(activity, requestCode, "", "",
                                userIds, null, true, false, true);
                    }
                    // Same null return, required by the doctor-friend callback type.
                    return null;
                });
            }

            @Override
            public DetailShareConfig makeDetailShareConfig() {
                DetailShareConfig config = new DetailShareConfig();
                // Sharing from the detail page is limited to the apply-activity target, with
                // contacts and IM groups switched off.
                config.applyActivity = true;
                config.contact = false;
                config.imGroup = false;
                return config;
            }

            @Override
            public boolean hideRangeCompanyInOrder() {
                // The company range is hidden only for users who belong to no organization.
                return !OrgDataUtils.haveOrg();
            }

            @Override
            public WebView makeBridgeWebView(Activity activity) {
                // The LightWebHelper is used only to install a LightAppWebViewClient carrying
                // AppLightBridge; just the WebView is returned, so callers get a view whose client
                // is already set up.
                WebView webView = new WebView(activity);
                LightWebHelper lightWebHelper = new LightWebHelper(webView);
                lightWebHelper.setWebView(new LightAppWebViewClient<>(activity, webView, new AppLightBridge(), true));
                return webView;
            }

            @Override
            public MeetingRoomInfo parseResultRoom(Intent data) {
                // data must not be null, since getSerializableExtra is called on it directly; a
                // missing extra yields null.
                return (MeetingRoomInfo) data.getSerializableExtra("roomInfo");
            }

            @Override
            public boolean useDefaultInvite(Activity activity, String meetingId) {
                //音视频聊天
                if (activity instanceof AgoraVChatTestLiveActivity) {
                    return true;
                }
                //创建会议
                OrgDataUtils.isDoctorFriend((canAdd) -> {
                    if (canAdd) {
                        MeetingInviteTypeDialog inviteDialog = new MeetingInviteTypeDialog(activity);
                        inviteDialog.setOnColleaguesListener(() -> {
                            // The last MeetingInviteDialog argument is false for the colleague
                            // path and true for the doctor-friend path.
                            new MeetingInviteDialog(activity, meetingId, false).show();
                            return null;
                        });
                        inviteDialog.setOnDoctorListener(() -> {
                            new MeetingInviteDialog(activity, meetingId, true).show();
                            return null;
                        });
                        inviteDialog.show();
                    } else {
                        // Without doctor-friend rights, the colleague form of the invite dialog
                        // opens directly.
                        new MeetingInviteDialog(activity, meetingId, false).show();
                    }
                    return null;
                });
                return false;
            }

            @Override
            public boolean customChooseRoom(Activity activity, MeetingRoomInfo roomInfo, int requestCode, long startTime, int type) {
                // Always false, so room selection is never taken over here.
                return false;
            }

            @Override
            public void goSelMeetingGuest(Activity activity, int requestCode, ArrayList<HashMap<String, String>> userList, int requestOwner, SelGuestExtra extra) {
                // extra must not be null. When an IM group ID is present, the current guests are
                // converted with getList and sent as JSON to the group member picker; otherwise
                // the four-argument overload handles the choice.
                if (extra.imGroupId != null) {
                    ArrayList<CompanyContactListEntity> list = getList(userList);
                    PhoneMeetingSelectActivity.startPhonemeeting(activity, extra.imGroupId, true, true,
                            "选择参会人", JSON.toJSONString(list), requestCode);
                } else {
                    goSelMeetingGuest(activity, requestCode, userList, requestOwner);
                }
            }

        };
        DCommonSdk.setCommonRequestListener(new OnCommonRequestListener() {
            @Override
            public boolean onTokenErr() {
                // A token error is passed to the interceptor with a fixed code and an empty
                // message, and its result is returned.
                return NetCheckIntercept.onIntercept("1030102", "");
            }

            @Override
            public boolean onUpdateVersionErr(String url) {
                // The URL is shown in the alert dialog opened with type 4, and the error is always
                // reported as handled.
                DialogAlertActivity.openDialog(url, 4);
                return true;
            }

            @Override
            public boolean onResult(EmptyResult emptyResult) {
                // The null check must come first, since every later step reads resultCode.
                if (emptyResult == null) {
                    return false;
                }
                // For the three session errors, temporary users and sessions not yet logged into
                // IM return true without reaching the interceptor. Any other combination,
                // including these codes for a logged-in regular user, falls through below.
                if (emptyResult.resultCode == NetCheckIntercept.TOKEN_EXPIRED
                        || emptyResult.resultCode == NetCheckIntercept.TOKEN_INVALID
                        || emptyResult.resultCode == NetCheckIntercept.LOGIN_ELSEWHERE) {
                    if (DcUserDB.getUser().commonUser.tempUser) {
                        return true;
                    }
                    if (TextUtils.isEmpty(ImSdk.getInstance().accessToken)) {//还没登陆IM
                        return true;
                    }
                }
                // The numeric code is turned into a string by concatenation before interception;
                // for example, resultCode 500 is passed as "500" with the server's message.
                return NetCheckIntercept.onIntercept(emptyResult.resultCode + "", emptyResult.resultMsg);
            }
        });
    }

    /**
     * 需要主界面提醒的通知
     */
    public static String[] getBizTypeMainNotify(){
        // A new array is built on each call, so a caller that changes it does not affect later
        // callers.
        return new String[] { "pub_017" };
    }

    public static void openUI(Context context, String groupId) {
        ChatGroupDao chatGroupDao = new ChatGroupDao();
        // A group already cached locally opens at once; otherwise its info is fetched from the
        // server first.
        ChatGroupPo groupPo = chatGroupDao.queryForId(groupId);
        if (groupPo != null) {
            AppImUtils.openUI(context, groupPo);
        } else {
            SessionGroup sessionGroup = new SessionGroup(context);
            // The callback is registered before the request starts. On success the group is saved,
            // so a later openUI for the same ID finds it locally.
            sessionGroup.setCallbackNew(new SessionGroup.SessionGroupCallbackNew() {
                @Override
                public void onGroupInfo(ChatGroupPo po, int userCountAll) {
                    ChatGroupDao chatGDao = new ChatGroupDao();
                    chatGDao.saveGroup(po);
                    AppImUtils.openUI(context, po);
                }

                @Override
                public void onGroupInfoFailed(String code) {
                }
            });
            sessionGroup.getGroupInfoNew(groupId);
        }
    }

    public static void openUI(final Context context, ChatGroupPo groupPo) {
        // Delegates with request code 0.
        openUI(context, groupPo, 0);
    }

    public static void openUI(final Context context, ChatGroupPo groupPo, int requestCode) {
        // A null group opens nothing.
        if (groupPo == null)
            return;

        // This check compares the group ID, not the bizType, and wins over the checks below.
        if ("pub_video_meeting".equals(groupPo.groupId)) {
            HomeNotificationActivity.openUI(context, groupPo.groupId, groupPo.name);
            return;
        }
        // Both of these bizTypes open the feedback chat; every other group goes through the router
        // to the standard IM chat.
        if ("pub_customer".equals(groupPo.bizType) //客服
                || "pub_017".equals(groupPo.bizType)) {
            FeedbackChatActivity.openUI(context, groupPo.name, groupPo.groupId);
        } else {
            YiyaorenIMapiPaths.IImServices.navigation().openImActivity(true, groupPo.groupId, null);
        }
    }

    public static ArrayList<CompanyContactListEntity> getList(ArrayList<HashMap<String, String>> resultHashMapList) {
        ArrayList<CompanyContactListEntity> datas = new ArrayList<>();
        // A null input gives an empty list, never null.
        if (resultHashMapList == null) {
            return datas;
        }
        for (int i = 0; i < resultHashMapList.size(); i++) {
            // Each map is read through a raw type and cast to String, so a missing key leaves that
            // field null and a non-String value throws ClassCastException. The keys pic, departId
            // and title fill headPicFileName, id and position; for example {userId=5, name=A}
            // gives an entity with userId "5", name "A" and the other three fields null.
            HashMap map = resultHashMapList.get(i);
            CompanyContactListEntity entity = new CompanyContactListEntity();
            entity.userId = (String) map.get("userId");
            entity.headPicFileName = (String) map.get("pic");
            entity.name = (String) map.get("name");
            entity.id = (String) map.get("departId");
            entity.position = (String) map.get("title");
            datas.add(entity);
        }
        return datas;
    }
}
