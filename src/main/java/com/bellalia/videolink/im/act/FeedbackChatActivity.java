package com.bellalia.videolink.im.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bellalia.imsdk.entity.MoreItem;
import com.bellalia.videolink.R;
import com.bellalia.videolink.im.AppBaseChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackChatActivity extends AppBaseChatActivity {

    private static final String TAG = FeedbackChatActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("intent_extra_group_name"));
        setRightMenuVisibility(View.INVISIBLE);
    }

    @Override
    protected List<MoreItem> getMorePanelData(int version) {
        List<MoreItem> list = new ArrayList<>();
        list.add(new MoreItem(getString(R.string.chat_poto), R.drawable.im_tool_photo_button_bg));
        list.add(new MoreItem(getString(R.string.chat_camera), R.drawable.im_tool_camera_button_bg));
        return list;
    }

    @Override
    public int chatType() {
        return 3;
    }

    @Override
    protected void onRightMenuClick(View v) {
        //no action
    }

    public static void openUI(Context context, String groupName, String groupId) {
        Intent intent = new Intent(context, FeedbackChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_extra_group_name", groupName);
        intent.putExtra("intent_extra_group_id", groupId);
        context.startActivity(intent);
    }
}
