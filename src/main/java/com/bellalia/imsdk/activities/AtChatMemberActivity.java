/*
 * Builds the member list once, in onCreate. Each stored member of the group gets an initial from
 * the letters GB2Alpha returns for the name, except the signed-in user and members without an id.
 * Members are sorted by that initial with '#' last, and a made-up entry with id "all" is put in
 * front. A tap returns the adapter's item at that position, so position 0 is always the
 * whole-group entry.
 */
package com.bellalia.imsdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.adapter.AtChatMemberAdapter;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.pinyin.GB2Alpha;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The @-member picker of a group ("intent_extra_group_id"): "all" first, then the stored members but me, by letter.
 * The tapped one goes back as "userInfo" with RESULT_OK.
 */
public class AtChatMemberActivity extends ImBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_at_chat_member);
        List<GroupInfo2Bean.Data.UserInfo> members = new ArrayList<>();
        GB2Alpha alpha = new GB2Alpha();
        for (GroupInfo2Bean.Data.UserInfo user : com.bellalia.imsdk.utils.ImUtils.groupMembers(getIntent().getStringExtra("intent_extra_group_id"))) {
            // A member with no id could not be mentioned, and the signed-in user cannot mention
            // themselves, so both are left out.
            if (user.id == null || user.id.equals(ImSdk.getInstance().userId)) {
                continue;
            }
            // The first letter, upper-cased, is used when it is A–Z, and anything else gives '#'.
            // For example, letters "lw" give 'L', while "3a", an empty string or a null name all
            // give '#'.
            String letters = user.name == null ? "" : alpha.String2Alpha(user.name);
            char first = letters.isEmpty() ? '#' : Character.toUpperCase(letters.charAt(0));
            user.letter = first >= 'A' && first <= 'Z' ? first : '#';
            members.add(user);
        }
        Collections.sort(members, new Comparator<GroupInfo2Bean.Data.UserInfo>() {
            @Override
            public int compare(GroupInfo2Bean.Data.UserInfo a, GroupInfo2Bean.Data.UserInfo b) {
                // Equal initials compare as 0 and '#' sorts after every letter, so initials B, #,
                // A come out as A, B, #. Collections.sort is stable, so members who share an
                // initial keep their stored order.
                return a.letter == b.letter ? 0 : a.letter == '#' ? 1 : b.letter == '#' ? -1 : a.letter - b.letter;
            }
        });
        GroupInfo2Bean.Data.UserInfo all = new GroupInfo2Bean.Data.UserInfo();
        all.id = "all";
        all.name = getString(R.string.im_at_all_the_people);
        // Inserted after sorting so that it stays first. Its letter is never set.
        members.add(0, all);
        final AtChatMemberAdapter adapter = new AtChatMemberAdapter(this);
        adapter.update(members);
        ListView list = findViewById(R.id.lv_at_member);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("userInfo", adapter.getItem(position)));
                finish();
            }
        });
    }
}
