package com.bellalia.videolink.im.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bellalia.imsdk.entity.MoreItem;
import com.bellalia.videolink.R;
import com.bellalia.videolink.im.AppBaseChatActivity;

import java.util.List;

/**
 * 首页通知聊天界面
 */
public class HomeNotificationActivity extends AppBaseChatActivity {

    private static final String TAG = HomeNotificationActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();

        mChatContentView.mChatContentAdapter.setGroupByDay(true);
    }


    @Override
    public boolean isRemovedFromGroup() {
        return false;
    }

    @Override
    protected boolean needBizParam() {
        return false;
    }

    @Override
    protected void onHeaderLayoutLoaded(View header) {
    }

    private void initData() {
        mChatBottomView.setVisibility(View.GONE);

        View mNotificationEmptyView = LayoutInflater.from(this).inflate(R.layout.activity_home_notification_empty, mEmptyCotainer, false);
        setEmptyView(mNotificationEmptyView);
    }

    @Override
    protected List<MoreItem> getMorePanelData(int version) {
        return null;
    }


    @Override
    public int chatType() {
        return 3;
    }

    public static void openUI(Context context, String groupId) {
        openUI(context, groupId, "通知");
    }

    public static void openUI(Context context, String groupId, String name) {
        Intent intent = new Intent(context, HomeNotificationActivity.class);
        intent.putExtra("intent_extra_group_id", groupId);
        intent.putExtra("intent_extra_group_name", name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
