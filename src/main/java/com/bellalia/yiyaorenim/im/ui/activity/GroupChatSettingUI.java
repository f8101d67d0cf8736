/*
 * Customises the base group settings screen. It hides the QR and verify rows and opens a member's
 * detail page when a member is tapped. It adds members through a people picker and closes on
 * finish events or on OK results from create and update. The static openUI helpers build the
 * launching Intent. Adding runs as a loop: groupItemAddClick starts the picker with
 * REQUEST_GROUP_COLLEGE, and onActivityResult gathers the picked ids minus the current user. For a
 * type 1 group it then creates a new group from the old and new members; for other groups it adds
 * the picks to the current group.
 */
package com.bellalia.yiyaorenim.im.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImCallBack;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcenterpriseorg.activity.ContactDetailActivity;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.activities.IMGroupChatSettingUI;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.Item;
import com.bellalia.imsdk.entity.event.GroupFinishEvent;
import com.bellalia.yiyaorenim.im.SessionUtils;
import com.bellalia.yiyaorenim.impl.ImServices;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupChatSettingUI extends IMGroupChatSettingUI {

    private static final String TAG = GroupChatSettingUI.class.getSimpleName();
    /**
     * Request codes that route results in onActivityResult; this class itself starts only the
     * picker with REQUEST_GROUP_COLLEGE.
     */
    public static final int REQUEST_CODE_UPDATE_GROUP = 20001;
    public static final int REQUEST_CODE_CREATE_GROUP = 20002;
    public static final int REQUEST_GROUP_COLLEGE = 20003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout_qr.setVisibility(View.GONE);
    }

    @Override
    protected void setGroupInfo(ChatGroupPo chatGroupPo) {
        super.setGroupInfo(chatGroupPo);
        // The verify row is hidden again every time group info is applied, after the base class
        // has filled the screen.
        showVerifyRelative(View.GONE);
    }

    @Override
    public void toSelectMemberActivity(ArrayList<String> exitUserIds) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The base handling runs first; only user cells then open a detail page, and add or delete
        // cells get nothing more here.
        super.onItemClick(parent, view, position, id);
        Item item = mAdapter.getItem(position);
        if (item.isUser) {
            // A type 3 user seen by a SHIXUNTONG user opens a screen named by string with extra
            // "userId"; if that class is absent, startActivity throws ActivityNotFoundException.
            if (item.userType == 3 && UserInfoUtils.getUserTypeInt() ==
                    UserInfoUtils.UserType.SHIXUNTONG.getType()) {
                Intent intent = new Intent();
                intent.setClassName(mThis, "com.bellalia.videolink.activity.contact.doctor.DoctorFriendDetailsActivity");
                intent.putExtra("userId", item.userId);
                startActivity(intent);
            } else {
                // Every other user opens the contact detail with the key "id", not "userId".
                Intent intent = new Intent(this, ContactDetailActivity.class);
                intent.putExtra("id", item.userId);
                startActivity(intent);
            }
        }
    }

    public static void openUI(Context mContext, String groupId, String from) {
        // The short overloads all start the screen normally, with request code 0 and noAdd false.
        openUIForResult(mContext, groupId, from, false, 0);
    }

    public static void openUI(Context mContext, String groupId, GroupInfo2Bean.Data
            groupInfo, String from) {
        openUIForResult(mContext, groupId, groupInfo, from, false, 0);
    }

    public static void openUIForResult(Context mContext, String groupId, GroupInfo2Bean.Data
            groupInfo, String from, boolean isForResult, int requestCode) {
        openUIForResult(mContext, groupId, groupInfo, from, isForResult, requestCode, false);
    }

    public static void openUIForResult(Context mContext, String groupId, GroupInfo2Bean.Data
            groupInfo, String from, boolean isForResult, int requestCode, boolean noAdd) {
        // Both builder overloads write the same extras; only this one adds "groupInfo".
        Intent intent = new Intent(mContext, GroupChatSettingUI.class);
        intent.putExtra("key_groupId", groupId);
        intent.putExtra("key_no_add", noAdd);
        intent.putExtra("groupInfo", groupInfo);
        intent.putExtra("from", from);
        // A result start needs an Activity context; any other context gets the "程序错误" toast and
        // nothing is launched.
        if (isForResult) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, requestCode);
            } else {
                UIHelper.ToastMessage(mContext, "程序错误");
            }
        } else {
            // NEW_TASK lets a non-Activity context such as the application start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    public static void openUIForResult(Context mContext, String groupId, String from, boolean
            isForResult, int requestCode) {
        openUIForResult(mContext, groupId, from, isForResult, requestCode, false);
    }

    public static void openUIForResult(Context mContext, String groupId, String from, boolean
            isForResult, int requestCode, boolean noAdd) {
        Intent intent = new Intent(mContext, GroupChatSettingUI.class);
        intent.putExtra("key_groupId", groupId);
        intent.putExtra("key_no_add", noAdd);
        intent.putExtra("from", from);
        if (isForResult) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, requestCode);
            } else {
                UIHelper.ToastMessage(mContext, "程序错误");
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupFinishEvent event) {
        finish();
    }

    @Override
    public void groupItemAddClick() {
        // When param holds JSON, its groupType goes to the picker; a null or empty param uses the
        // plain overload. Either way the picks return under REQUEST_GROUP_COLLEGE.
        if (!TextUtils.isEmpty(groupInfo.param)) {
            ChatGroupPo.ChatGroupParam chatGroupParam = JSON.parseObject(groupInfo.param, ChatGroupPo.ChatGroupParam.class);
            SessionUtils.startChoicePeople(mThis, REQUEST_GROUP_COLLEGE, groupInfo.groupId, chatGroupParam.groupType, false);
        } else {
            //跳转到群组添加人的页面
            SessionUtils.startChoicePeople(mThis, REQUEST_GROUP_COLLEGE, groupInfo.groupId);
        }
    }

    //获取结果
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Cancelled or failed results, the picker included, change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (reqCode == REQUEST_CODE_CREATE_GROUP) {
            finish();
        } else if (reqCode == REQUEST_CODE_UPDATE_GROUP) {
            // For a type 8 group the screen stays open only when the result carries "idList";
            // every other group type closes on any OK update.
            if (groupInfo.type == 8) {
                if (data == null || !data.hasExtra("idList")) {
                    finish();
                }
            } else {
                finish();
            }
        }
        if (reqCode == REQUEST_GROUP_COLLEGE) {
            // The picker returns a list of maps, each read by its "userId"; data is used without a
            // null check in this branch.
            ArrayList<HashMap<String, String>> userData =
                    (ArrayList<HashMap<String, String>>) data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
            if (userData != null && !userData.isEmpty()) {
                final String userId = DcUserDB.getUserId();
                // 大群
                final boolean isDoubleGroup = groupInfo.type == 1;
                // 创建群成员，排除自己
                ArrayList<String> mems = new ArrayList<String>();
                String userIds = "";
                // Null ids and the current user are skipped; each kept id goes into both forms.
                // For example, picks a, b and self give mems [a, b] and userIds "a,b,".
                for (HashMap<String, String> hashMap : userData) {
                    String id = hashMap.get("userId");
                    if (id == null || id.equals(userId)) {
                        continue;
                    }
                    userIds = userIds + id + ",";
                    mems.add(id);
                }

                // 群创建监听
                ImCallBack.ImCreteGroup createGroupListener = new ImCallBack.ImCreteGroup() {

                    @Override
                    public void onSuccess(String groupId, String groupName) {
                        // 进入大群
                        if (isDoubleGroup) {
                            ImServices.getInstance().openImActivity(true, groupId, null);
                        }
                        finish();
                    }

                    @Override
                    public void onFail(String reason) {
                        ToastUtil.showToast(mThis, reason);
                    }
                };

                // The current user-type members, minus self, are appended after the picks, with no
                // de-duplication, so an existing member picked again appears twice. A new group is
                // created with bizType rather than members being added.
                if (isDoubleGroup) {
                    for (Item item : mAdapter.getDataSet()) {
                        if (item.isUser && !userId.equals(item.userId)) {
                            mems.add(item.userId);
                        }
                    }
                    ImServices.getInstance().createGroup(mems, groupInfo.bizType, createGroupListener);
                } else {
                    boolean isInternal = false;
                    // Only a param whose groupType equals "org" counts as internal; an empty param
                    // or any other groupType takes the addGroupUser path.
                    if (!TextUtils.isEmpty(groupInfo.param)) {
                        ChatGroupPo.ChatGroupParam chatGroupParam = JSON.parseObject(groupInfo.param,
                                ChatGroupPo.ChatGroupParam.class);
                        if (TextUtils.equals(chatGroupParam.groupType, "org")) {
                            isInternal = true;
                        }
                    }
                    // 内部群 添加 外部群
                    if (isInternal) {
                        // Drops the trailing comma, "a,b," becomes "a,b"; a lone "," is left
                        // unchanged.
                        if (userIds.length() > 1) {
                            userIds = userIds.substring(0, userIds.length() - 1);
                        }
                        // The internal path takes the joined id string and no listener, so this
                        // screen neither closes nor shows a toast here.
                        SessionUtils.addIMPeople(getApplication(),groupId, userIds);
                    } else {
                        // 群组
                        ImServices.getInstance().addGroupUser(groupId, mems, createGroupListener);
                    }
                }
            }

        }
    }
}
