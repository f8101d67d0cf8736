/*
 * Group chat screen. The static launchers pack the group name, id, optional member list, search
 * target, forward, share or message parameters into intent extras, and onCreate and onNewIntent
 * read them back. getMorePanelData builds the tool panel from the locally stored group record,
 * checking the live status and the current user's role, and from the user type. Panel clicks open
 * member pickers, meeting screens or a quiz screen, and their results return through
 * onActivityResult. getMorePanelData sets userRole, which groupExpandItemClick later appends to
 * links; groupPo, mGroupId and isLiveFunction are shared with the base activity.
 */
package com.bellalia.yiyaorenim.im.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.actionsheet.ActionSheet;
import com.blankj.utilcode.util.ToastUtils;
import com.bellalia.agoravideo.activity.VMeetingApplyJoinActivity;
import com.bellalia.agoravideo.activity.VMeetingBeginDialogActivity;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.json.JsonMananger;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcAppPlatform.app.ReceiverUtils;
import com.bellalia.dcAppPlatform.utils.UmengUtils;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcenterpriseorg.activity.PhoneMeetingSelectActivity;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.ForwardMsgInfo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.GroupLiveMeetModel;
import com.bellalia.imsdk.entity.MoreItem;
import com.bellalia.imsdk.entity.event.GroupFinishEvent;
import com.bellalia.imsdk.net.SessionGroup;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils;
import com.bellalia.yiyaorenim.R;
import com.bellalia.yiyaorenim.im.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImGroupChatActivity extends YYRImBaseActivity implements View.OnClickListener {
    /**
     * Extra key for the screen title, which onCreate passes to setTitle.
     */
    public static final String INTENT_EXTRA_GROUP_NAME = "intent_extra_group_name";
    private static final String TAG = ImGroupChatActivity.class.getSimpleName();
    /**
     * Extra key under which openUiTel stores its boolean flag; no code in this class reads it
     * back.
     */
    private static final String INTENT_TYPE = "from_tel";

    /**
     * Request code shared by the direct member picker and the phone meeting selector;
     * onActivityResult turns a non-empty selection under this code into a video-link screen
     * launch.
     */
    int REQUEST_GROUP_FRIEND = 10021;
    /**
     * When a request with this code returns RESULT_OK, onActivityResult closes the chat; other
     * result codes leave it open.
     */
    private static final int REQUEST_CODE_GROUP_SETTING = 100;


    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when the context is not an Activity, because Android
     * requires a new task to start an activity from an application or service context; every
     * launcher below repeats this check.
     */
    public static void openUI(Context context, String name, String id) {
        Intent intent = new Intent(context, ImGroupChatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(INTENT_EXTRA_GROUP_NAME, name);
        intent.putExtra("intent_extra_group_id", id);
        context.startActivity(intent);
    }

    /**
     * Same as the basic launcher, plus the int search target stored under
     * intent_extra_search_target.
     */
    public static void openUI(Context context, String name, String id, int searchTarget) {
        Intent intent = new Intent(context, ImGroupChatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(INTENT_EXTRA_GROUP_NAME, name);
        intent.putExtra("intent_extra_group_id", id);
        intent.putExtra("intent_extra_search_target", searchTarget);

        context.startActivity(intent);
    }

    /**
     * The member list travels as a Serializable ArrayList under intent_extra_group_user_list, the
     * key onNewIntent reads back.
     */
    public static void openUI(Context context, String name, String id, ArrayList<GroupInfo2Bean.Data.UserInfo> userList) {
        Intent intent = new Intent(context, ImGroupChatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(INTENT_EXTRA_GROUP_NAME, name);
        intent.putExtra("intent_extra_group_id", id);
        intent.putExtra("intent_extra_group_user_list", userList);
        context.startActivity(intent);
    }

    public static void openUI(Context context, String name, String id, ArrayList<GroupInfo2Bean.Data.UserInfo> userList, int searchTarget) {
        Intent intent = new Intent(context, ImGroupChatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(INTENT_EXTRA_GROUP_NAME, name);
        intent.putExtra("intent_extra_group_id", id);
        intent.putExtra("intent_extra_search_target", searchTarget);
        intent.putExtra("intent_extra_group_user_list", userList);
        context.startActivity(intent);
    }

    /**
     * The forward info is serialized into the intent, and onCreate forwards it to this group as
     * soon as the screen is created.
     */
    public static void openUI(Context context, String name, String id, ArrayList<GroupInfo2Bean.Data.UserInfo> userList, ForwardMsgInfo forwardMsgInfo) {
        Intent intent = new Intent(context, ImGroupChatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(INTENT_EXTRA_GROUP_NAME, name);
        intent.putExtra("intent_extra_group_id", id);
        intent.putExtra("intent_extra_group_user_list", userList);
        intent.putExtra("ForwardMsgInfo", forwardMsgInfo);
        context.startActivity(intent);
    }

    public static void openUiTel(Context context, String name, String id, ArrayList<GroupInfo2Bean.Data.UserInfo> userList, boolean fromTel) {
        Intent intent = new Intent(context, ImGroupChatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(INTENT_EXTRA_GROUP_NAME, name);
        intent.putExtra("intent_extra_group_id", id);
        intent.putExtra("intent_extra_group_user_list", userList);
        intent.putExtra(INTENT_TYPE, fromTel);
        context.startActivity(intent);
    }

    public static void openUiTel(Context context, String name, String id, ArrayList<GroupInfo2Bean.Data.UserInfo> userList, boolean fromTel, int searchTarget) {
        Intent intent = new Intent(context, ImGroupChatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(INTENT_EXTRA_GROUP_NAME, name);
        intent.putExtra("intent_extra_group_id", id);
        intent.putExtra("intent_extra_search_target", searchTarget);
        intent.putExtra("intent_extra_group_user_list", userList);
        intent.putExtra(INTENT_TYPE, fromTel);
        context.startActivity(intent);
    }

    /**
     * Sets the need-send flag even when params is null, in which case the five message extras are
     * simply absent; with params holding only title and url, the content, copyPath and articleId
     * extras are stored as null.
     */
    public static void openUI(Context context, String title, String id, ArrayList<GroupInfo2Bean.Data.UserInfo> userList, Map<String, String> params) {
        Intent intent = new Intent(context, ImGroupChatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(INTENT_EXTRA_GROUP_NAME, title);
        intent.putExtra("intent_extra_group_id", id);
        intent.putExtra("intent_extra_group_user_list", userList);
        intent.putExtra("intent_extra_need_send_message", true);
        if (params != null) {
            intent.putExtra("title", params.get("title"));
            intent.putExtra("content", params.get("content"));
            intent.putExtra("url", params.get("url"));
            intent.putExtra("copyPath", params.get("copyPath"));
            intent.putExtra("articleId", params.get("articleId"));
        }
        context.startActivity(intent);
    }

    /**
     * The share map is passed as a HashMap so that it can go into the intent as a Serializable
     * extra.
     */
    public static void openUIWithShare(Context context, String title, String id, ArrayList<GroupInfo2Bean.Data.UserInfo> userList, HashMap<String, Object> shareParams) {
        Intent intent = new Intent(context, ImGroupChatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(INTENT_EXTRA_GROUP_NAME, title);
        intent.putExtra("intent_extra_group_id", id);
        intent.putExtra("intent_extra_group_user_list", userList);
        intent.putExtra("intent_extra_share_param", shareParams);
        context.startActivity(intent);
    }

    /**
     * With clearTop true, FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
     * instance of this screen in the task; otherwise it behaves like openUIWithShare.
     */
    public static void openUIClearTopWithShare(Context context, String title, String id, ArrayList<GroupInfo2Bean.Data.UserInfo> userList, HashMap<String, Object> shareParams, boolean clearTop) {
        Intent intent = new Intent(context, ImGroupChatActivity.class);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(INTENT_EXTRA_GROUP_NAME, title);
        intent.putExtra("intent_extra_group_id", id);
        intent.putExtra("intent_extra_group_user_list", userList);
        intent.putExtra("intent_extra_share_param", shareParams);
        context.startActivity(intent);
    }

    /**
     * Unlike the Map launcher above, this one sets the need-send flag only when params is
     * non-null.
     */
    public static void openUIClearTop(Context context, String title, String id, ArrayList<GroupInfo2Bean.Data.UserInfo> userList, Map<String, String> params, boolean clearTop) {
        Intent intent = new Intent(context, ImGroupChatActivity.class);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(INTENT_EXTRA_GROUP_NAME, title);
        intent.putExtra("intent_extra_group_id", id);
        intent.putExtra("intent_extra_group_user_list", userList);
        if (params != null) {
            intent.putExtra("intent_extra_need_send_message", true);
            intent.putExtra("title", params.get("title"));
            intent.putExtra("content", params.get("content"));
            intent.putExtra("url", params.get("url"));
            intent.putExtra("copyPath", params.get("copyPath"));
            intent.putExtra("articleId", params.get("articleId"));
        }
        context.startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTitle also runs refreshUserNum, which returns early while groupPo is null; the count
        // is written again when onGroupData sets the title from the loaded record.
        setTitle(getIntent().getStringExtra(INTENT_EXTRA_GROUP_NAME));

        // A message is forwarded only when a launcher put a ForwardMsgInfo extra in the intent; it
        // goes to the group held in mGroupId.
        if (getIntent().getSerializableExtra("ForwardMsgInfo") != null) {
            ForwardMsgInfo forwardMsgInfo = (ForwardMsgInfo) getIntent().getSerializableExtra("ForwardMsgInfo");
            forwardMsg(mGroupId, forwardMsgInfo);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a non-null list replaces the chat view's user info map; an intent without the
        // member extra keeps the previous map.
        mUserList = (List<GroupInfo2Bean.Data.UserInfo>) getIntent().getSerializableExtra("intent_extra_group_user_list");
        if (mUserList != null) {
            mChatContentView.setUserInfo(ImUtils.userList2UserInfoMap(mUserList));
        }
    }


    @Override
    protected void onRightMenuClick(View view) {
        // Right-menu taps are only filtered for rapid double clicks and trigger nothing else here.
        if (ImUtils.isFastDoubleClick()) {
            return;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GROUP_SETTING) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
                return;
            }
        } else if (requestCode == REQUEST_GROUP_FRIEND) {
            if (resultCode == RESULT_OK) {
                // The selection must arrive as an ArrayList under EXTRA_RETURN_RESULT; any other
                // type, or an empty list, starts nothing.
                if (data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT) != null && data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT) instanceof ArrayList) {
                    ArrayList<?> listDoctor = (ArrayList<?>) data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
                    if (listDoctor != null && listDoctor.size() > 0) {
                        // The selection is turned into JSON with Gson so that the video-link
                        // screen receives a plain string along with the IM group id.
                        String userListJson = GsonUtil.getGson().toJson(listDoctor);
                        if (groupPo != null) {
                            Intent intentGoMeeting = new Intent();
                            intentGoMeeting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentGoMeeting.putExtra("userListJson", userListJson);
                            intentGoMeeting.putExtra("imGroupId", groupPo.groupId);
                            // The target is named by a class-name string, so renaming that class
                            // will not produce a compile error here.
                            intentGoMeeting.setClassName(mThis.getPackageName(), "com.bellalia.yiyaoren.videomeeting.ui.OrderVideoLinkActivity");
                            startActivity(intentGoMeeting);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean needBizParam() {
        return false;
    }

    @Override
    public void onTopTagClick(String topTag) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected List<MoreItem> getMorePanelData(int position) {
        // Resets userRole to 3 on every build; it changes only if the logged-in user is found in
        // the member list below.
        userRole = 3;
        List<MoreItem> data = new ArrayList<>();
        data.add(new MoreItem(getString(R.string.chat_poto), R.drawable.im_tool_photo_button_bg));
        data.add(new MoreItem(getString(R.string.chat_camera), R.drawable.im_tool_camera_button_bg));
        data.add(new MoreItem(getString(R.string.chat_file), R.drawable.im_tool_file_pick_icon_normal));

        // Reads the cached group record by mGroupId. Without a record or member JSON, userRole
        // stays 3, the live item is not added, and isLiveFunction keeps whatever value it had
        // before.
        ChatGroupPo chatGroupPo = groupDao.queryForId(mGroupId);
        boolean isHasRights = false;
        if (chatGroupPo != null && !TextUtils.isEmpty(chatGroupPo.groupUsers)) {
            List<GroupInfo2Bean.Data.UserInfo> userInfos = JSON.parseArray(chatGroupPo.groupUsers, GroupInfo2Bean.Data.UserInfo.class);
            if (userInfos == null) {
                userInfos = new ArrayList<>();
            }
            // Manager JSON that is missing or unparsable falls back to the default manager built
            // by ChatGroupPo.
            ChatGroupPo.ChatGroupManager manager = JSON.parseObject(chatGroupPo.manager, ChatGroupPo.ChatGroupManager.class);
            if (manager == null) {
                manager = ChatGroupPo.makeDefManager();
            }
            //直播按钮权限
            if (manager.liveOpenStatus == 1) {
                // Only a liveOpenStatus of 1 turns the live tool on; 2 and every other value turn
                // it off.
                isLiveFunction = true;
            } else if (manager.liveOpenStatus == 2) {
                isLiveFunction = false;
            } else {
                isLiveFunction = false;
            }

            // Matches members against the IM SDK user id. Role 1 or 2 grants rights and ends the
            // scan; for members [{id:A, role:3}, {id:me, role:2}], userRole becomes 2 and
            // isHasRights becomes true.
            for (int i = 0; i < userInfos.size(); i++) {
                if (userInfos.get(i).id.equals(ImSdk.getInstance().userId)) {
                    userRole = userInfos.get(i).role;
                    if (userInfos.get(i).role == 1 || userInfos.get(i).role == 2) {
                        isHasRights = true;
                        break;
                    }
                }
            }
        }
        // The live item appears only when live is enabled, the record exists and the user holds
        // role 1 or 2.
        if (isLiveFunction && chatGroupPo != null && isHasRights) {
            data.add(new MoreItem(getString(R.string.chat_live_group), R.drawable.im_tool_live_button_bg));
        }
        data.add(new MoreItem(getString(R.string.yyr_cloud_disk_file), R.drawable.im_tool_archive_icon_normal));
        data.add(new MoreItem(getString(R.string.yyr_voice_input), R.drawable.im_tool_voice_input_button_bg));
        data.add(new MoreItem(getString(R.string.yyr_video_conference), R.drawable.im_tool_video_button_bg));
        // The quiz item is added only for one specific user type.
        if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.WEIJIEYAO.getType()) {
            data.add(new MoreItem("答题", R.drawable.im_tool_answer_button_bg));
        }


        return data;
    }

    @Override
    public void onPanelItemClick(int position) {
        super.onPanelItemClick(position);
        // Positions are compared against drawable ids, so each branch matches the icon given to
        // MoreItem in getMorePanelData; the archive and file items do nothing here beyond the
        // super call.
        if (position == R.drawable.im_tool_archive_icon_normal) {
        } else if (position == R.drawable.im_tool_file_pick_icon_normal) {
        } else if (position == R.drawable.im_tool_video_button_bg) {
            // The video tool needs a group record with an id. One user type is shown an action
            // sheet; every other type goes straight to the member picker under
            // REQUEST_GROUP_FRIEND.
            if (groupPo != null && !TextUtils.isEmpty(groupPo.groupId)) {
                if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.SHIXUNTONG.getType()) {
                    showSelectPeopleType();
                } else {
                    SessionUtils.startChoicePeople(this, groupPo.groupId, REQUEST_GROUP_FRIEND);
                }

            }

        } else if (position == R.drawable.im_tool_answer_button_bg) {
            // Logs an analytics event, then opens the quiz screen by class name with the first
            // company's id, the group id and appType 3.
            UmengUtils.UmengEvent("2300_im_readMessage_group_QA");
            Intent intent = new Intent();
            intent.setClassName(this, "com.bellalia.wwhappy.ui.WWHappyMainActivity");
            intent.putExtra("userCompanyId", OrgDataUtils.getFirstCompany(this).id);
            intent.putExtra("groupID", groupPo.groupId);
            intent.putExtra("appType", 3);

            Log.i("ImGroupChat", groupPo.toString());

            // showAddState is true only when the user from DcUserDB has role 1 or 2 in the cached
            // member list; getMorePanelData checks the IM SDK user id instead.
            List<GroupInfo2Bean.Data.UserInfo> userInfos = JSON.parseArray(groupPo.groupUsers, GroupInfo2Bean.Data.UserInfo.class);
            if (userInfos == null) {
                userInfos = new ArrayList<>();
            }
            if (userInfos == null) userInfos = new ArrayList<>();
            boolean showAddState = false;
            for (int i = 0; i < userInfos.size(); i++) {
                if (userInfos.get(i).id.equals(DcUserDB.getUserId())) {
                    int role = userInfos.get(i).role;
                    if (role == 1 || role == 2) {
                        showAddState = true;
                        break;
                    }
                }
            }
            intent.putExtra("showAddState", showAddState);
            startActivity(intent);
        }
    }

    /**
     * Option 0 opens the phone meeting selector for chosen members unless the user was removed
     * from the group. Its result returns to onActivityResult under REQUEST_GROUP_FRIEND. Option 1
     * opens the video-link screen directly for the whole group.
     */
    public void showSelectPeopleType() {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("指定群内成员发起会议", "全体群成员发起会议")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        if (index == 0) {
                            if (isRemovedFromGroup()) {
                                ToastUtil.showToast(mThis, "您已被移出群聊");
                            } else {
                                // The selector's result arrives in onActivityResult, which then
                                // opens the video-link screen with the chosen people and this
                                // group's id.
                                PhoneMeetingSelectActivity.startPhonemeeting(mThis, mGroupId, true, true, "选择参会人", REQUEST_GROUP_FRIEND);

                            }
                        } else {
                            if (groupPo != null) {
                                Intent intentGoMeeting = new Intent();
                                intentGoMeeting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentGoMeeting.putExtra("imGroupId", groupPo.groupId);
                                VMeetingInfoVO.ImGroupInfo info = new VMeetingInfoVO.ImGroupInfo();
                                info.imGroupId = groupPo.groupId;
                                info.imGroupHeadPic = groupPo.gpic;
                                info.imGroupName = groupPo.name;
                                ArrayList<VMeetingInfoVO.ImGroupInfo> imGroupInfos = new ArrayList<VMeetingInfoVO.ImGroupInfo>();
                                imGroupInfos.add(info);
                                // The whole group is described as a one-element ImGroupInfo list
                                // in JSON, sent with the public_imgroup_meeting meeting model.
                                intentGoMeeting.putExtra("imGroupAudienceListJson", GsonUtil.getGson().toJson(imGroupInfos));
                                intentGoMeeting.putExtra("meetingModel", "public_imgroup_meeting");
                                intentGoMeeting.setClassName(mThis.getPackageName(), "com.bellalia.yiyaoren.videomeeting.ui.OrderVideoLinkActivity");
                                startActivity(intentGoMeeting);
                            }
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

                    }
                })
                .show();
    }

    /**
     * Requests members with a page size of 200, then merges the cached members from the local
     * record ahead of the server result; a member present in both appears twice. The callback
     * fires only on success, and only with whatever was merged before any exception.
     */
    public static void getIMPeople(Context context, final String mGroupId, final IgetData igetData) {
        final List<GroupInfo2Bean.Data.UserInfo> listUserInfo = new ArrayList<GroupInfo2Bean.Data.UserInfo>();
        new SessionGroup(context).getUsersByPage(mGroupId, "", "3", "", 200, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                try {
                    ChatGroupDao dao = new ChatGroupDao();
                    ChatGroupPo po = dao.queryForId(mGroupId);
                    List<GroupInfo2Bean.Data.UserInfo> userInfos = null;
                    if (po != null && po.groupUsers != null) {
                        userInfos = JSON.parseArray(po.groupUsers, GroupInfo2Bean.Data.UserInfo.class);
                    }
                    if (userInfos != null) {
                        listUserInfo.addAll(userInfos);
                    }
                    // If the server result parses to null, addAll throws, the catch absorbs it,
                    // and the callback receives only the cached members.
                    userInfos = JSON.parseArray(result, GroupInfo2Bean.Data.UserInfo.class);
                    listUserInfo.addAll(userInfos);
                } catch (Exception e) {

                }
                igetData.getData(listUserInfo);
            }

            @Override
            public void onError(String errMsg) {
            }

        });
    }


    /**
     * Builds one item list per panel page, for getMorePanelCount pages; it returns null when the
     * count is zero or negative. Each page's getMorePanelData call resets userRole again.
     */
    private SparseArray<List<MoreItem>> makeMorePanelData() {
        int mCount = getMorePanelCount();
        if (mCount <= 0) {
            return null;
        }
        SparseArray<List<MoreItem>> dataArray = new SparseArray<List<MoreItem>>();
        for (int i = 0; i < mCount; i++) {
            dataArray.put(i, getMorePanelData(i));
        }
        return dataArray.size() > 0 ? dataArray : null;
    }

    @Override
    protected void onGroupData() {
        super.onGroupData();
        // The title comes from groupPo.title after the base handling, so the title and the member
        // count follow the loaded group record.
        setTitle(groupPo.title);
    }

    @Override
    protected void setTitle(String title) {
        // Every title change also refreshes the member count shown next to it.
        super.setTitle(title);
        refreshUserNum();
    }


    private void refreshUserNum() {
        if (groupPo == null) return;
        TextView numView = mHeaderContainer.findViewById(R.id.tv_user_num);
        if (numView == null) {
            return;
        }
        // A userCount of 12 is shown as "(12)"; the fixed Locale.CHINA keeps the digit formatting
        // the same whatever the device locale.
        numView.setText(String.format(Locale.CHINA, "(%d)", groupPo.userCount));
    }

    @Override
    public void joinRoomV3ForIm() {
        handMeet(mMeetId);
    }

    @Override
    public void joinRoomV3ForIm(String meetingId) {
        handMeet(meetingId);
    }

    /**
     * Queries the meeting, then routes the user. Role 4 in a meeting with publicType 3 goes to the
     * apply-to-join screen. Status 8 shows a not-started toast and also opens the begin dialog for
     * the creator. Status 0 or 1 joins the room with this group's id and the user's name, and
     * status 9 toasts that the meeting ended. Any other status does nothing.
     */
    public void handMeet(final String meetingId) {
        VMeetingUtils.queryMeeting(meetingId, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                VMeetingInfoVO vMeetingInfo = JSON.parseObject(result, VMeetingInfoVO.class);
                // A result that parses to null is treated as a meeting that does not exist.
                if (vMeetingInfo == null) {
                    ToastUtil.showToast(mThis, "会议不存在");
                    return;
                }

                if (vMeetingInfo.currentUserRole == 4 && vMeetingInfo.publicType == 3) {
                    startActivity(new Intent(mThis, VMeetingApplyJoinActivity.class).putExtra("classId", vMeetingInfo));
                    return;
                }

                int state = vMeetingInfo.status;

                // 8: waiting to start, 1/0: joinable, 9: over
                if (vMeetingInfo.status == 8) {
                    // The creator gets the begin dialog as well as the toast; other users see only
                    // the toast.
                    if (TextUtils.equals(vMeetingInfo.creatorId, ImUtils.getLoginUserId())) {
                        startActivity(new Intent(mThis, VMeetingBeginDialogActivity.class).putExtra("classId", vMeetingInfo.id));
                    }
                    ToastUtil.showToast(mThis, "会议尚未开始");
                    return;
                }
                if (state == 1 || state == 0) {
                    VMeetingUtils.joinRoomV3ForIm(meetingId, mThis, mGroupId, DcUserDB.getUserName());
                } else if (state == 9) {
                    ToastUtils.showLong("会议已结束");
                }
            }

            @Override
            public void onDone() {
                super.onDone();
            }

            @Override
            public void onError(String err) {
                super.onError(err);
                // The error text from the query is shown to the user as a toast.
                ToastUtil.showToast(mThis, err);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupFinishEvent event) {
        finish();
    }

    @Override
    public void communityLiveClick(String liveId, String liveTitle) {
    }

    @Override
    public void toGroupMeet(String meetingId) {
        super.toGroupMeet(meetingId);
        // Opens the meeting detail screen with this group's id; groupPo must be loaded by then.
        VideoLinkUtils.goMeetingDetailAlertEnd(this, meetingId, groupPo.groupId);
    }


    /**
     * Current user's role in the group: 3 unless getMorePanelData finds the user in the cached
     * member list. groupExpandItemClick sends it as myRole.
     */
    int userRole = 3;

    @Override
    public int chatType() {
        return 2;
    }

    @Override
    public void jumpLiveCreateActivity() {
    }

    @Override
    public void jumpLiveRecordListActivity() {
    }

    @Override
    protected void liveMeetClick(GroupLiveMeetModel groupLiveMeetModel) {
    }

    @Override
    public void toLivePreView() {
    }

    @Override
    public void toLivePreView(String liveId) {
    }

    @Override
    public boolean hasGroupExpand() {
        // Returns true only when groupPo.param has an imButtonParam list with at least one entry
        // whose buttonShow is "all" or "sxt". Every path after the param check calls
        // updateGroupBottomExpand, with an empty list when the result is false.
        if (groupPo == null || TextUtils.isEmpty(groupPo.param)) {
            return false;
        }
        List<ChatGroupPo.ImButtonParam> list = new ArrayList<ChatGroupPo.ImButtonParam>();
        JSONObject jo = JSON.parseObject(groupPo.param);
        if (!jo.containsKey("imButtonParam")) {
            updateGroupBottomExpand(list);
            return false;
        }
        List<ChatGroupPo.ImButtonParam> data = JsonMananger.jsonToList(jo.getString("imButtonParam"), ChatGroupPo.ImButtonParam.class);
        if (data == null || data.size() == 0) {
            updateGroupBottomExpand(list);
            return false;
        }


        for (int i = 0; i < data.size(); i++) {
            // For buttonShow values ["all", "web", "sxt"], two entries are kept and the method
            // returns true.
            if (data.get(i).buttonShow.equals("all") || data.get(i).buttonShow.equals("sxt")) {
                list.add(data.get(i));
            }

        }
        if (list.size() == 0) {
            updateGroupBottomExpand(list);
            return false;
        } else {
            updateGroupBottomExpand(list);
            return true;
        }
    }

    @Override
    public void groupExpandItemClick(String link) {
        super.groupExpandItemClick(link);
        if (link.startsWith("app://columnLiveList")) {
            link = link + "&myRole=" + String.valueOf(userRole);
        }
        ReceiverUtils.processReceive(mThis, link);
    }

    /**
     * Callback for getIMPeople; it receives the merged member list typed as Object.
     */
    public interface IgetData {
        public void getData(Object params);
    }


}
