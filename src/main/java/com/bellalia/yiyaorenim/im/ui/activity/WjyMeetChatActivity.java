/*
 * Chat screen variant that narrows the more panel to photo, camera and voice input, and hides the
 * bottom chat view after the base class has set up the screen.
 */
package com.bellalia.yiyaorenim.im.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.bellalia.imsdk.entity.MoreItem;
import com.bellalia.yiyaorenim.R;

import java.util.ArrayList;
import java.util.List;

public class WjyMeetChatActivity extends YYRImBaseActivity {

    public static final String INTENT_EXTRA_GROUP_NAME = "intent_extra_group_name";
 
    @Override
    protected List<MoreItem> getMorePanelData(int groupType) {
        // A fresh list is built on each call, which drops the file and cloud disk entries offered
        // by YYRImBaseActivity, so their click branches cannot fire here.
        List<MoreItem> items = new ArrayList<>();
        items.add(new MoreItem(getString(R.string.chat_poto), R.drawable.im_tool_photo_button_bg));
        items.add(new MoreItem(getString(R.string.chat_camera), R.drawable.im_tool_camera_button_bg));
        items.add(new MoreItem(getString(R.string.yyr_voice_input), R.drawable.im_tool_voice_input_button_bg));
        return items;
    }
 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base setup is finished before the bottom view is
        // hidden.
        mChatBottomView.setVisibility(View.GONE);
    }
}
