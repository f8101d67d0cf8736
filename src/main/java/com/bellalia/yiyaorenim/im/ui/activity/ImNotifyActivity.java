/*
 * Notification conversation screen built on the base chat screen. After the base setup it hides
 * the bottom input bar, so the user can only read. Its more-panel is cut down to three items:
 * photo, camera and voice input.
 */
package com.bellalia.yiyaorenim.im.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.bellalia.imsdk.entity.MoreItem;
import com.bellalia.yiyaorenim.R;

import java.util.ArrayList;
import java.util.List;

public class ImNotifyActivity extends YYRImBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChatBottomView.setVisibility(View.GONE);
    }

    @Override
    protected List<MoreItem> getMorePanelData(int chatType) {
        // No file, cloud-disk, video or secret items are offered here, unlike the friend chat
        // panel.
        List<MoreItem> items = new ArrayList<MoreItem>();
        items.add(new MoreItem(getString(R.string.chat_poto), R.drawable.im_tool_photo_button_bg));
        items.add(new MoreItem(getString(R.string.chat_camera), R.drawable.im_tool_camera_button_bg));
        items.add(new MoreItem(getString(R.string.yyr_voice_input), R.drawable.im_tool_voice_input_button_bg));
        return items;
    }
}
