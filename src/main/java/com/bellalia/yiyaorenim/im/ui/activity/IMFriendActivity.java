/*
 * Group chat screen built on YYRImBaseActivity that customises the more-panel, the header menu,
 * send failures and the member count. When removedFromGroup reports a change, it stores mRemoved
 * and posts what=17 (removed) or what=18 (member) to mHandler, which hides or shows the input bar.
 * The header menu checks mRemoved before opening the group settings. The video-meeting panel item
 * opens a people picker with REQUEST_GROUP_FRIEND, and the picked list comes back through
 * onActivityResult as JSON for the meeting screen.
 */
package com.bellalia.yiyaorenim.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.MoreItem;
import com.bellalia.yiyaorenim.R;
import com.bellalia.yiyaorenim.im.SessionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IMFriendActivity extends YYRImBaseActivity{

    /**
     * Request code that matches the people-picker result in onActivityResult.
     */
    int REQUEST_GROUP_FRIEND=10021;
    /**
     * Set by removedFromGroup and read when the header menu is tapped.
     */
    private boolean mRemoved;
    /**
     * The handler is built while the activity is being created, so it is bound to the main looper.
     * View changes posted through it therefore run on the UI thread, whichever thread calls
     * removedFromGroup.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 17:
                    ToastUtil.show(IMFriendActivity.this, "您已经被移出群聊");
                    mChatBottomView.setVisibility(View.GONE);
                    break;
                case 18:
                    mChatBottomView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onRightMenuClick(View v) {
        super.onRightMenuClick(v);
    }

    @Override
    protected void onHeaderLayoutLoaded(View root) {
        super.onHeaderLayoutLoaded(root);
        mRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRemoved){
                    ToastUtil.show(IMFriendActivity.this, "您已经被移出群聊");
                }else {
                    // Request code 111 is not handled by this class's onActivityResult, so that
                    // result reaches only the superclass.
                    GroupChatSettingUI.openUIForResult(IMFriendActivity.this, mGroupId, IMFriendActivity.class.getSimpleName(), true, 111);

                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateMorePanelData();
        hideBottomMenu();
    }

    @Override
    protected List<MoreItem> getMorePanelData(int chatType) {
        List<MoreItem> items = new ArrayList<MoreItem>();
        items.add(new MoreItem(getString(R.string.chat_poto), R.drawable.im_tool_photo_button_bg));
        items.add(new MoreItem(getString(R.string.chat_camera), R.drawable.im_tool_camera_button_bg));
        items.add(new MoreItem(getString(R.string.chat_file), R.drawable.im_tool_file_pick_icon_normal));
        items.add(new MoreItem(getString(R.string.yyr_cloud_disk_file), R.drawable.im_tool_archive_icon_normal));
        items.add(new MoreItem(getString(R.string.yyr_voice_input), R.drawable.im_tool_voice_input_button_bg));
        // Users of the SHIXUNTONG type get no video-meeting item.
        if(UserInfoUtils.getUserTypeInt()!=UserInfoUtils.UserType.SHIXUNTONG.getType()){
            items.add(new MoreItem(getString(R.string.videomeeting_str), R.drawable.im_tool_video_button_bg));
        }
        // Only groups of type 1 get the local-secret toggle. Its label shows exit when
        // inLocalSecret is already on, and enter otherwise.
        if (groupPo != null && groupPo.type == 1) {
            items.add(new MoreItem(getString(inLocalSecret ? R.string.yyr_im_chat_wuhen_exit : R.string.yyr_im_chat_wuhen), R.drawable.im_local_secret));
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onPanelItemClick(int id) {
        // Panel items are told apart by the drawable id given to each MoreItem in
        // getMorePanelData.
        super.onPanelItemClick(id);
        if (id == R.drawable.im_tool_video_button_bg) {
            if (groupPo != null && !TextUtils.isEmpty(groupPo.groupId)) {
                SessionUtils.startChoicePeople(this, groupPo.groupId, REQUEST_GROUP_FRIEND);
            }
        } else if (id == R.drawable.im_local_secret) {
            // Toggles the mode and then rebuilds the panel, so the toggle's label flips between
            // enter and exit.
            setLocalSecret(!inLocalSecret);
            updateMorePanelData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==Activity.RESULT_OK&&requestCode==REQUEST_GROUP_FRIEND){
            // The result is used only when the extra is an ArrayList with at least one person.
            if(data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT)!=null&&data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT) instanceof ArrayList){
                ArrayList people= (ArrayList) data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
                if(people!=null&&people.size()>0){
                    // The picked people are sent as Gson JSON with the group id. The meeting
                    // screen is started by class name within this app's package.
                    String json= GsonUtil.getGson().toJson(people);
                    if (groupPo != null) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("userListJson",json);
                        intent.putExtra("imGroupId", groupPo.groupId);
                        intent.setClassName(mThis.getPackageName(), "com.bellalia.yiyaoren.videomeeting.ui.OrderVideoLinkActivity");
                        startActivity(intent);
                    }
                }
            }
        }
    }

    private void refreshUserNum() {
        TextView textView = (TextView) mHeaderContainer.findViewById(R.id.tv_user_num);
        if (textView == null) return;
        // Groups of type 1 hide the count. Other types show it in brackets, for example a
        // userCount of 5 gives "(5)".
        if (groupPo.type != 1) {
            textView.setText(String.format(Locale.CHINA, "(%d)", groupPo.userCount));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void sendFailed(ChatMessagePo message, int errorCode, String errorMsg) {
        // Error 10011 shows a not-friends toast, saves the message with requestState 2 and redraws
        // the list. All other codes fall through to the base handling.
        if (errorCode == 10011) {
            ToastUtils.showToast(mThis, getString(R.string.yyr_you_and_the_other_person_are_not_friends));
            message.requestState = 2;
            dao.saveClientMessage(message);
            mChatContentView.notifyDataSetChanged(true);
        } else {
            super.sendFailed(message, errorCode, errorMsg);
        }
    }

    @Override
    protected void onGroupData() {
        super.onGroupData();
        // The guard is needed because refreshUserNum reads groupPo.type without a null check.
        if (groupPo != null) {
            refreshUserNum();
        }
    }

    @Override
    protected void removedFromGroup(boolean removed) {
        // The flag is stored before posting, so a header-menu tap made after this call already
        // sees the new state.
        mRemoved = removed;
        if (mRemoved) {
            Message message = new Message();
            message.what = 17;
            mHandler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 18;
            mHandler.sendMessage(message);
        }
    }
}
