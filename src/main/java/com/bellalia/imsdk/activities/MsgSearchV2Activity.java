/*
 * Runs a single search when the screen is created: it reads the conversation's stored messages and
 * lists the contents that contain the "keyword" extra. There is no input field, so the list never
 * changes after creation.
 */
package com.bellalia.imsdk.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatMessagePo;

import java.util.ArrayList;
import java.util.List;

/** Messages of a conversation ("intent_extra_group_id") whose text holds the extra "keyword". */
public class MsgSearchV2Activity extends ImBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        String groupId = getIntent().getStringExtra("intent_extra_group_id");
        String keyword = getIntent().getStringExtra("keyword");
        List<String> found = new ArrayList<>();
        for (ChatMessagePo po : new ChatMessageDao().queryInGroup(groupId, 0, Integer.MAX_VALUE)) {
            // A missing keyword finds nothing; the match is case-sensitive, as in
            // MsgSearchActivity.search.
            if (po.content != null && keyword != null && po.content.contains(keyword)) {
                found.add(po.content);
            }
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, found));
    }
}
