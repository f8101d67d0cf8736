/*
 * Shows a group's settings screen: its name, a member count and a grid of members with an optional
 * add cell. onCreate stores any passed group data, draws from the stored group row, then asks the
 * server for further members; when they arrive, setGroupInfo redraws the grid with both sources
 * merged. A tap on the add cell runs onItemClick, then groupItemAddClick, then
 * toSelectMemberActivity, which is empty here, so a subclass supplies the picker. The screen is
 * registered on EventBus between onCreate and onDestroy, and a GroupFinishEvent closes it.
 */
package com.bellalia.imsdk.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.Item;
import com.bellalia.imsdk.entity.event.GroupFinishEvent;
import com.bellalia.imsdk.utils.ImUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's settings: its name, the member grid (with an "add" cell unless extra "key_no_add"),
 * the QR and join-verification rows. Extras: "key_groupId", "groupInfo" (GroupInfo2Bean.Data, stored
 * first when given), "from". A tap on "add" goes to groupItemAddClick, which by default hands the
 * current member ids to toSelectMemberActivity; business screens replace either.
 */
public class IMGroupChatSettingUI extends ImBaseActivity implements AdapterView.OnItemClickListener {
    protected String groupId;
    /**
     * The group row last drawn; it stays null until setGroupInfo has run, and the member callback
     * checks this before redrawing.
     */
    protected ChatGroupPo groupInfo;
    protected int groupType;
    protected boolean noAdd;
    protected View layout_qr;
    protected View layout_verify;
    protected MemberAdapter mAdapter;
    /** The members besides the creator and managers, fetched by role as the chat does. */
    private List<GroupInfo2Bean.Data.UserInfo> others = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_group_chat_setting_ui);
        findViewById(R.id.tv_group_setting_back).setOnClickListener(v -> finish());
        groupId = getIntent().getStringExtra("key_groupId");
        noAdd = getIntent().getBooleanExtra("key_no_add", false);
        ChatGroupDao groupDao = new ChatGroupDao();
        GroupInfo2Bean.Data data = (GroupInfo2Bean.Data) getIntent().getSerializableExtra("groupInfo");
        // Saved before the queryForId below, so a screen opened with fresh data draws it at once
        // instead of drawing older stored data.
        if (data != null) {
            groupDao.saveOldGroupInfo(data);
        }
        layout_qr = findViewById(R.id.layout_group_qr);
        layout_verify = findViewById(R.id.layout_group_verify);
        mAdapter = new MemberAdapter();
        GridView grid = findViewById(R.id.gv_group_members);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        ChatGroupPo po = groupDao.queryForId(groupId);
        // With no stored row, setGroupInfo never runs, and the member callback also skips its
        // redraw, so the name and grid stay empty.
        if (po != null) {
            setGroupInfo(po);
        }
        EventBus.getDefault().register(this);
        // One request for up to 500 members; the result replaces others as a whole rather than
        // adding to it.
        new com.bellalia.imsdk.net.SessionGroup(this).getUsersByPage(groupId, "", "3", "", 500, new com.bellalia.common.async.SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                List<GroupInfo2Bean.Data.UserInfo> got = JSON.parseArray(data, GroupInfo2Bean.Data.UserInfo.class);
                // A null parse becomes an empty list, so the addAll in setGroupInfo always has a
                // list to add.
                others = got == null ? new ArrayList<>() : got;
                // Skips the redraw while the screen is closing, so its views are not touched after
                // finish.
                if (groupInfo != null && !isFinishing()) {
                    setGroupInfo(groupInfo);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so a closed screen no longer receives
        // GroupFinishEvent.
        EventBus.getDefault().unregister(this);
    }

    /** Shows the group: name, member count and members. */
    protected void setGroupInfo(ChatGroupPo po) {
        groupInfo = po;
        groupType = po.type;
        ((TextView) findViewById(R.id.tv_group_setting_name)).setText(TextUtils.isEmpty(po.title) ? po.name : po.title);
        // Stored members come first and others follow; a repeated id keeps its first entry. For
        // example, stored [a, b] and others [b, c] give the cells a, b, c.
        List<GroupInfo2Bean.Data.UserInfo> users = ImUtils.groupMembers(groupId);
        List<Item> items = new ArrayList<>();
        List<String> listed = new ArrayList<>();
        if (users == null) {
            users = new ArrayList<>();
        }
        users.addAll(others);
        if (users != null) {
            for (GroupInfo2Bean.Data.UserInfo u : users) {
                if (listed.contains(u.id)) {
                    continue;
                }
                listed.add(u.id);
                Item item = new Item();
                item.isUser = true;
                item.userId = u.id;
                item.name = u.name;
                item.avatarImageUri = u.pic;
                item.userType = u.userType;
                items.add(item);
            }
        }
        ((TextView) findViewById(R.id.tv_group_setting_count)).setText(getString(R.string.im_group_setting_count, Math.max(po.userCount, items.size())));
        // The add cell is appended after the count is taken, so it is never counted as a member.
        if (!noAdd) {
            items.add(new Item(Item.Extra.ADD));
        }
        mAdapter.setDataSet(items);
        showVerifyRelative(View.VISIBLE);
    }

    /** The join-verification row. */
    protected void showVerifyRelative(int visibility) {
        layout_verify.setVisibility(visibility);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on member cells do nothing; only the add cell reacts.
        if (mAdapter.getItem(position).extra == Item.Extra.ADD) {
            groupItemAddClick();
        }
    }

    public void groupItemAddClick() {
        ArrayList<String> ids = new ArrayList<>();
        // Collects only user cells, which leaves out the add cell.
        for (Item item : mAdapter.getDataSet()) {
            if (item.isUser) {
                ids.add(item.userId);
            }
        }
        toSelectMemberActivity(ids);
    }

    /** Opens the host's user picker; exitUserIds are the members already in. */
    public void toSelectMemberActivity(ArrayList<String> exitUserIds) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupFinishEvent event) {
        finish();
    }

    /** The member grid: a head and a name per user, "+" for the add cell. */
    public class MemberAdapter extends BaseAdapter {
        private List<Item> data = new ArrayList<>();

        public void setDataSet(List<Item> items) {
            data = items;
            notifyDataSetChanged();
        }

        public List<Item> getDataSet() {
            return data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Item getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder.get reuses convertView when one is given, so every field set below must
            // be set on every bind.
            ViewHolder holder = ViewHolder.get(IMGroupChatSettingUI.this, convertView, parent, R.layout.im_group_member_item, position);
            Item item = getItem(position);
            // The add cell has no user data; it shows "+" as its name and the default avatar.
            holder.setText(R.id.tv_member_name, item.isUser ? item.name : "+");
            android.widget.ImageView head = holder.getView(R.id.iv_member_head);
            if (item.isUser) {
                ImageLoader.getInstance().displayImage(item.avatarImageUri, head, ImUtils.getAvatarCircleImageOptions());
            } else {
                head.setImageResource(R.drawable.avatar_normal);
            }
            return holder.getConvertView();
        }
    }
}
