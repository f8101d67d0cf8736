/*
 * Lists the group management actions from a string array: the first row opens MuteSetActivity, and
 * any other row opens SelectGroupMemberActivity to pick one member. When the picker returns,
 * onActivityResult parses the chosen user and asks SessionGroup to transfer the group to them. On
 * success it posts GroupTransferEvent and closes; on error it shows the server message in a toast.
 */
package com.bellalia.imsdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.event.GroupTransferEvent;
import com.bellalia.imsdk.net.SessionGroup;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Group management (extra "intent_extra_group_id"): the mute settings (MuteSetActivity) and the
 * transfer of the group to one of its members (picked in SelectGroupMemberActivity), announced
 * with GroupTransferEvent.
 */
public class ImGroupManagerActivity extends ImBaseActivity {
    /**
     * Used only to match the picker's result in onActivityResult.
     */
    private static final int REQUEST_TRANSFER = 3001;
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView lv = new ListView(this);
        setContentView(lv);
        groupId = getIntent().getStringExtra("intent_extra_group_id");
        lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.im_group_manager_items)));
        lv.setOnItemClickListener((parent, view, position, id) -> {
            // The action is chosen by row position, so the order of im_group_manager_items must be
            // mute first.
            if (position == 0) {
                startActivity(new Intent(this, MuteSetActivity.class)
                        .putExtra("intent_extra_group_id", groupId).putExtra("intent_user_role", 1));
            } else {
                // maxCount 1 asks the picker for a single member, the new owner.
                startActivityForResult(new Intent(this, SelectGroupMemberActivity.class)
                        .putExtra("key_groupId", groupId).putExtra("maxCount", 1)
                        .putExtra("showTitle", getString(R.string.im_group_transfer_title)), REQUEST_TRANSFER);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, another request or a missing result Intent ends here without any
        // request.
        if (requestCode != REQUEST_TRANSFER || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String select = data.getStringExtra("select");
        // "select" holds a JSON array of users; an empty string, or a parse that gives null or no
        // entries, stops before the request.
        List<GroupInfo2Bean.Data.UserInfo> users = TextUtils.isEmpty(select) ? null : JSON.parseArray(select, GroupInfo2Bean.Data.UserInfo.class);
        if (users == null || users.isEmpty()) {
            return;
        }
        // Only the first picked user is used as the new owner.
        new SessionGroup(this).transferGroup(groupId, users.get(0).id, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // Posted before finish, so the screens behind learn of the transfer as this one
                // closes.
                EventBus.getDefault().post(new GroupTransferEvent());
                finish();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }
        });
    }
}
