/*
 * Shows the current introduction in an edit box and, on save, sends the trimmed text with
 * SessionGroup.setIntroduce. Only after the server call succeeds does it write the text into the
 * stored ChatGroupPo, post GroupIntroduceEvent and close the screen. On an error it shows the
 * message and stays open, so the user can try again with the same text.
 */
package com.bellalia.imsdk.activities;

import android.os.Bundle;
import android.widget.EditText;

import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.event.GroupIntroduceEvent;
import com.bellalia.imsdk.net.SessionGroup;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits a group's introduction (extras "intent_extra_group_id", "intent_extra_content"): saved on
 * the server and in the stored group, then announced with GroupIntroduceEvent.
 */
public class AddGroupIntroduceActivity extends ImBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_group_text_edit);
        String groupId = getIntent().getStringExtra("intent_extra_group_id");
        EditText et = findViewById(R.id.et_group_text);
        et.setHint(R.string.im_group_introduce_hint);
        et.setText(getIntent().getStringExtra("intent_extra_content"));
        findViewById(R.id.btn_group_text_save).setOnClickListener(v -> {
            // Surrounding spaces are cut off before sending, and an empty introduction is sent as
            // it is.
            String content = et.getText().toString().trim();
            new SessionGroup(this).setIntroduce(groupId, content, new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String result) {
                    ChatGroupDao dao = new ChatGroupDao();
                    ChatGroupPo po = dao.queryForId(groupId);
                    // A group that is not in the local store is left alone, but the event is still
                    // posted and the screen still closes.
                    if (po != null) {
                        po.introduce = content;
                        dao.saveGroup(po);
                    }
                    // Carries the saved text, so screens that listen can show it without reading
                    // the store again.
                    EventBus.getDefault().post(new GroupIntroduceEvent(content));
                    finish();
                }

                @Override
                public void onError(String msg) {
                    // The screen stays open, and the typed text is kept for another try.
                    ToastUtil.showToast(mThis, msg);
                }
            });
        });
    }
}
