/*
 * Lets the user pick group members to add to the running call. onCreate lists the members of the
 * group id extra who are neither the logged-in user nor already in the call. candidates and the
 * shown names are filled in the same order, so list position i is candidate i. The OK button
 * collects the checked candidates and passes them to invite. invite adds them to the manager's
 * invite list and sends one invite event to all chosen ids at once, carrying the room and the
 * call's user list.
 */
package com.bellalia.agoravideo.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.R;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.activities.ImBaseActivity;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.VChatInviteParam;
import com.bellalia.imsdk.net.EventSender;
import com.bellalia.imsdk.utils.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Adds members of the chat group (extra "intent_extra_group_id") to the running call: the group's
 * users who are not in the call are listed, the checked ones are invited (an IM event to each,
 * VChatInvitedActivity.EVENT_INVITE) and shown as invited in the call.
 */
public class VChatMemberActivity extends ImBaseActivity {
    /**
     * Only onCreate fills this; index i matches list row i.
     */
    private final List<GroupInfo2Bean.Data.UserInfo> candidates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vchat_member_activity);
        String groupId = getIntent().getStringExtra("intent_extra_group_id");
        AgoraVChatManager manager = AgoraVChatManager.getInstance();
        List<String> names = new ArrayList<>();
        for (GroupInfo2Bean.Data.UserInfo u : ImUtils.groupMembers(groupId)) {
            // A getUserIndex of 0 or more means the user is already in the call.
            if (ImUtils.getLoginUserId().equals(u.id) || manager.getUserIndex(u.id) >= 0) {
                continue;
            }
            candidates.add(u);
            names.add(u.name);
        }
        ListView lv = findViewById(R.id.lv_vchat_member);
        // Multiple choice lets isItemChecked report each row on its own.
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        findViewById(R.id.btn_vchat_member_ok).setOnClickListener(v -> {
            HashSet<GroupInfo2Bean.Data.UserInfo> chosen = new HashSet<>();
            for (int i = 0; i < candidates.size(); i++) {
                if (lv.isItemChecked(i)) {
                    chosen.add(candidates.get(i));
                }
            }
            // If nothing is checked, the screen stays open with a toast and no invite is sent.
            if (chosen.isEmpty()) {
                ToastUtil.showToast(mThis, R.string.vchat_member_none_chosen);
                return;
            }
            invite(groupId, chosen);
            finish();
        });
    }

    private void invite(String groupId, HashSet<GroupInfo2Bean.Data.UserInfo> chosen) {
        AgoraVChatManager manager = AgoraVChatManager.getInstance();
        // addInviteList runs before allUserList is copied into the parameter below.
        manager.addInviteList(chosen, true);
        VChatInviteParam param = new VChatInviteParam();
        param.roomId = manager.curRoomId;
        param.gid = groupId;
        param.userList = new ArrayList<>(manager.allUserList);
        StringBuilder ids = new StringBuilder();
        for (GroupInfo2Bean.Data.UserInfo u : chosen) {
            // Ids are joined with a trailing bar: users 7 and 9 give "7|9|", in the set's
            // iteration order.
            ids.append(u.id).append("|");
        }
        Map<String, String> params = new HashMap<>();
        // The parameter goes as a JSON string under "invite", the param that EVENT_INVITE carries.
        params.put("invite", JSON.toJSONString(param));
        EventSender.getInstance(ImSdk.getInstance().context).sendEvent(VChatInvitedActivity.EVENT_INVITE, ids.toString(), params);
    }
}
