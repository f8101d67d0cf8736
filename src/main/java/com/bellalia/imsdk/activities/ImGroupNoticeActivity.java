/*
 * Shows and edits a group's notice. Whether it can be edited is decided once, from the stored
 * group row, through isManager; that choice enables the text field and shows the save button. The
 * notice text itself is fetched from the server and filled in when it arrives. Saving sends the
 * trimmed text through SessionGroup.setNotice and closes only on success.
 */
package com.bellalia.imsdk.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.net.SessionGroup;
import com.bellalia.imsdk.utils.ImUtils;

/**
 * A group's notice (extra "intent_extra_group_id"): loaded from the group's data; its owner and
 * managers may edit and publish it, others only read it.
 */
public class ImGroupNoticeActivity extends ImBaseActivity {
    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_group_text_edit);
        String groupId = getIntent().getStringExtra("intent_extra_group_id");
        et = findViewById(R.id.et_group_text);
        et.setHint(R.string.im_group_notice_hint);
        // With no stored row, isManager returns false, so the screen is read-only.
        boolean canEdit = isManager(new ChatGroupDao().queryForId(groupId));
        et.setEnabled(canEdit);
        findViewById(R.id.btn_group_text_save).setVisibility(canEdit ? android.view.View.VISIBLE : android.view.View.GONE);
        SessionGroup session = new SessionGroup(this);
        session.getGroupInfo(groupId, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                GroupInfo2Bean.Data data = TextUtils.isEmpty(result) ? null : JSON.parseObject(result, GroupInfo2Bean.Data.class);
                // A reply that arrives after the screen started closing is dropped.
                if (data != null && !isFinishing()) {
                    et.setText(data.notice);
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }
        });
        // On error the screen stays open with the typed text, so the user can retry.
        findViewById(R.id.btn_group_text_save).setOnClickListener(v ->
                session.setNotice(groupId, et.getText().toString().trim(), new SimpleResultListenerV2() {
                    @Override
                    public void onSuccess(String result) {
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(mThis, msg);
                    }
                }));
    }

    /** The owner (creator) or one of the managers the group's manager data lists. */
    static boolean isManager(ChatGroupPo po) {
        if (po == null) {
            // No stored group means no rights.
            return false;
        }
        String me = ImUtils.getLoginUserId();
        // The group's creatorId alone is enough.
        if (TextUtils.equals(me, po.creatorId)) {
            return true;
        }
        // manager is a JSON string parsed on each call; a match with its creator or any entry in
        // managers grants rights. For example, managers ["u2"] makes user u2 a manager even when
        // creatorId is someone else.
        ChatGroupPo.ChatGroupManager manager = TextUtils.isEmpty(po.manager) ? null : JSON.parseObject(po.manager, ChatGroupPo.ChatGroupManager.class);
        return manager != null && (TextUtils.equals(me, manager.creator) || (manager.managers != null && manager.managers.contains(me)));
    }
}
