/*
 * Searches one conversation's stored messages as the user types. Each text change clears the list
 * and fills it with the result of search, which reads the conversation's messages from
 * ChatMessageDao and keeps the texts that contain the keyword. openUi is the launcher and puts the
 * conversation id under "intent_extra_group_id".
 */
package com.bellalia.imsdk.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.bellalia.imsdk.R;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatMessagePo;

import java.util.ArrayList;
import java.util.List;

/** Searches the stored messages of a conversation as the user types (openUi(context, groupId)). */
public class MsgSearchActivity extends ImBaseActivity {

    public static void openUi(Context context, String groupId) {
        Intent intent = new Intent(context, MsgSearchActivity.class);
        intent.putExtra("intent_extra_group_id", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_msg_search);
        String groupId = getIntent().getStringExtra("intent_extra_group_id");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.lv_msg_search)).setAdapter(adapter);
        ((EditText) findViewById(R.id.et_msg_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit rebuilds the result from scratch, so the list always matches the
                // current trimmed text.
                adapter.clear();
                adapter.addAll(search(groupId, s.toString().trim()));
            }
        });
    }

    /** Texts of the conversation's messages that hold keyword, oldest first. */
    static List<String> search(String groupId, String keyword) {
        List<String> found = new ArrayList<>();
        // Empty or whitespace-only input gives no results, which also clears the list once the
        // field is emptied.
        if (TextUtils.isEmpty(keyword)) {
            return found;
        }
        for (ChatMessagePo po : new ChatMessageDao().queryInGroup(groupId, 0, Integer.MAX_VALUE)) {
            // A case-sensitive substring test; messages with null content are skipped, and
            // repeated texts are all kept.
            if (po.content != null && po.content.contains(keyword)) {
                found.add(po.content);
            }
        }
        return found;
    }
}
