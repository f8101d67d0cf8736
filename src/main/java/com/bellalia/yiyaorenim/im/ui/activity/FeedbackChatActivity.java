/*
 * Chat screen for the feedback conversation, built on YYRImBaseActivity. On create it sets the
 * title from the current user's type and hides the bottom menu. It also supplies a fixed list of
 * tools for the "more" panel.
 */
package com.bellalia.yiyaorenim.im.ui.activity;

import android.os.Bundle;

import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.imsdk.entity.MoreItem;
import com.bellalia.yiyaorenim.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackChatActivity extends YYRImBaseActivity {

    public static final String INTENT_EXTRA_GROUP_NAME = "intent_extra_group_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Users of the WEIJIEYAO type get one team title, and every other user type gets the
        // other.
        if(UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.WEIJIEYAO.getType()){
            setTitle("微解药团队");
        }else{
            setTitle("玄关视讯团队");
        }
        // Runs after super.onCreate, so the base screen's bottom menu exists by the time it is
        // hidden.
        hideBottomMenu();
    }

    @Override
    protected List<MoreItem> getMorePanelData(int sessionType) {
        //获取更多里面的工具数据
        List<MoreItem> itemList = new ArrayList<>();
        itemList.add(new MoreItem(getString(R.string.chat_poto), R.drawable.im_tool_photo_button_bg));
        itemList.add(new MoreItem(getString(R.string.chat_camera), R.drawable.im_tool_camera_button_bg));
        itemList.add(new MoreItem(getString(R.string.chat_file), R.drawable.im_tool_file_pick_icon_normal));
        itemList.add(new MoreItem(getString(R.string.yyr_cloud_disk_file), R.drawable.im_tool_archive_icon_normal));
        itemList.add(new MoreItem(getString(R.string.yyr_voice_input), R.drawable.im_tool_voice_input_button_bg));
        return itemList;
    }
}
