/*
 * Shows and edits a chat group's mute settings: a switch that mutes the whole group, a list of
 * members who may still speak while it is on, and a list of individually muted members. The switch
 * and speaker list come from the group row loaded through the DAO, whose JSON manager field is
 * parsed (or replaced by a default). The muted-member list is fetched from the server on every
 * resume. Toggling the switch stores the pending task in execute_what, and the server callback
 * reads it to either confirm the new state or roll the switch back. A GroupInfoUpdate event for
 * the same group repeats the load, so the activity registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.bellalia.imsdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.json.JsonMananger;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.common.widget.UISwitchButton;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.adapter.GroupBannedUserAdapter;
import com.bellalia.imsdk.adapter.SpeakerAdapter;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupUserInfo;
import com.bellalia.imsdk.entity.event.ForbiddenWordEvent;
import com.bellalia.imsdk.entity.event.GroupInfoUpdate;
import com.bellalia.imsdk.net.SessionGroup;

import bellalia.aspectjx.track.TrackProcessKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 禁言设置
 */

public class MuteSetActivity extends BellaLiaBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Matched in onActivityResult to tell the AddSpeakerActivity result apart from other results.
     */
    public static final int REQUEST_CODE_ADD_SPEAKER = 1002;
    private Button back_btn;
    private NoScrollerListView lv_banned_member,lv_speaker_member;//黑名单 发言人
    private TextView tv_add_banned_member,tv_add_speaker;//添加黑名单，添加发言人
    private UISwitchButton is_banned;//是否全员禁言
    private TextView tv_banned_dep;//全员禁言描述
    private ChatGroupDao mDao;
    private String groupId;
    private int mUserRole;
    private ChatGroupPo chatGroupPo;
    /**
     * Parsed from the group row's JSON manager field; if that is missing, it falls back to
     * makeDefManager, so it is non-null once initData has run.
     */
    private ChatGroupPo.ChatGroupManager manager = null;
    private SpeakerAdapter mAdapter;

    private GroupBannedUserAdapter mBannedAdapter;
    /**
     * Rebuilt from userInfos each time the add-muted-member button is tapped, then passed to
     * AddBannedMemberActivity.
     */
    private ArrayList<String> mBannedMemberList;
    /**
     * Starts as an empty ArrayList but may be replaced by the manager.speakers reference, after
     * which adding or removing ids changes that list too.
     */
    private List<String> mSpeakers;
    //全员禁言 3--设置为禁言，4--取消禁言，-1--不做操作
    private int bannedYesTask = 3;
    private int bannedNoTask = 4;
    private int whatNotKnowTask = -1;
    /**
     * Must be set before managerSetBanned runs, because both callbacks decide what to do from this
     * value, not from the switch.
     */
    private int execute_what = whatNotKnowTask;

    /**
     * Starts empty so the add-muted-member click can read it before the first fetch returns; a
     * successful getBannedUserList replaces it.
     */
    private List<GroupUserInfo> userInfos = new ArrayList<GroupUserInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_group_mamager_mute_set);
        mDao = new ChatGroupDao();
        initView();
        // Runs after initView because it writes into the switch, text and list views found there.
        initData();
        //注册eventBus
        EventBus.getDefault().register(MuteSetActivity.this);
    }

    private void initView() {
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        lv_banned_member = (NoScrollerListView) findViewById(R.id.lv_banned_member);
        lv_speaker_member = (NoScrollerListView) findViewById(R.id.lv_speaker_member);
        tv_add_banned_member = (TextView) findViewById(R.id.tv_add_banned_member);
        tv_add_banned_member.setOnClickListener(this);
        tv_add_speaker = (TextView) findViewById(R.id.tv_add_speaker);
        tv_add_speaker.setOnClickListener(this);
        is_banned = (UISwitchButton) findViewById(R.id.is_banned);
        is_banned.setOnCheckedChangeListener(this);
        tv_banned_dep = (TextView) findViewById(R.id.tv_banned_dep);

        mAdapter = new SpeakerAdapter(this , this);
        lv_speaker_member.setAdapter(mAdapter);

        mBannedAdapter = new GroupBannedUserAdapter(this, this);
        lv_banned_member.setAdapter(mBannedAdapter);
    }

    private void initData() {
        groupId = getIntent().getStringExtra("intent_extra_group_id");
        // Defaults to 3 when the caller passes no role.
        mUserRole = getIntent().getIntExtra("intent_user_role", 3);
        mBannedMemberList = new ArrayList<String>();
        mSpeakers = new ArrayList<>();
        chatGroupPo = mDao.queryForId(groupId);
        // If there is no stored row or it has no manager JSON, manager stays null and the default
        // below is used.
        if (null != chatGroupPo && null != chatGroupPo.manager) {
            manager = JSON.parseObject(chatGroupPo.manager, ChatGroupPo.ChatGroupManager.class);
        }
        if(null==manager){
            manager = ChatGroupPo.makeDefManager();
        }
        // The speaker list is fetched only when the group is muted and has at least one stored
        // speaker; otherwise the speaker area is hidden and the adapter is left empty.
        is_banned.setChecked(manager.banned,false);
        if(manager.banned) {
            tv_banned_dep.setText(getString(R.string.im_res_manager_speak_description));
            showAddSpeaker(View.VISIBLE);
            if(null!=manager.speakers&&manager.speakers.size()>0) {
                mSpeakers = manager.speakers;
                getSpeakerList();
            }
        }else{
            tv_banned_dep.setText(getString(R.string.im_res_group_speaker_description));
            showAddSpeaker(View.GONE);
        }
    }

    /**
     * Applies the same visibility to both the speaker list and its add button, so they always show
     * or hide together.
     */
    private void showAddSpeaker(int visibility){
        lv_speaker_member.setVisibility(visibility);
        tv_add_speaker.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.tv_add_speaker) {//添加发言人
            Intent i = new Intent(this,AddSpeakerActivity.class);
            i.putExtra("intent_extra_group_id", groupId);
            if(null!=mSpeakers)
                i.putStringArrayListExtra("speakers", (ArrayList<String>) mSpeakers);
            this.startActivityForResult(i, REQUEST_CODE_ADD_SPEAKER);
        } else if (id == R.id.tv_add_banned_member) {
            //添加黑名单
            Intent intent = new Intent(this, AddBannedMemberActivity.class);
            intent.putExtra("intent_extra_group_id", groupId);
            // Rebuilds the id list so the picker sees exactly the currently muted users. This
            // screen is started without a result, and onResume refetches the list when the user
            // returns.
            mBannedMemberList.clear();
            if (null!=userInfos && userInfos.size()>0){
                for (int j=0;j<userInfos.size();j++){
                    mBannedMemberList.add(userInfos.get(j).id);
                }
            }

            if(null!=mBannedMemberList)
                intent.putStringArrayListExtra("banned_member_list", mBannedMemberList);
            startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.is_banned) {//全员禁言
            if(isChecked){
                execute_what = bannedYesTask;
            } else {
                execute_what = bannedNoTask;
            }
            // The request sends the switch's current checked state, which the user has just
            // changed.
            managerSetBanned();

            //统计群管理页全员禁言操作
            if(chatGroupPo != null) {
                Map<String, String> map = new HashMap<>();
                map.put("groupId", groupId);
                map.put("groupType", String.valueOf(chatGroupPo.type));
                map.put("bannedStatus", String.valueOf(isChecked));
                TrackProcessKt.trackInfo("群管理页", "全员禁言",
                        getClass().getName(), JSON.toJSONString(map));
            }
        }
    }

    /**
     * 管理员设置全员禁言
     **/
    private void managerSetBanned() {
        mDialog.show();
        SessionGroup sessionGroup = new SessionGroup(this);
        SimpleResultListenerV2 resultListener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mDialog.dismiss();
                // On success the state is re-applied and ForbiddenWordEvent is posted with 2002
                // for mute or 2001 for unmute; unmuting also empties the speaker adapter.
                if(execute_what == bannedYesTask){
                    is_banned.setChecked(true,false);
                    tv_banned_dep.setText(getString(R.string.im_res_manager_speak_description));
                    showAddSpeaker(View.VISIBLE);
                    EventBus.getDefault().post(new ForbiddenWordEvent(2002));
                } else if(execute_what == bannedNoTask) {
                    is_banned.setChecked(false, false);
                    tv_banned_dep.setText(getString(R.string.im_res_group_speaker_description));
                    showAddSpeaker(View.GONE);
                    mAdapter.removeAll();
                    mAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new ForbiddenWordEvent(2001));
                }
            }

            @Override
            public void onError(String msg) {
                mDialog.dismiss();
                ToastUtil.showToast(mThis, msg);
                // On failure the switch is reset to the opposite of the request. For example,
                // turning it on sets bannedYesTask, and an error then unchecks it.
                if(execute_what == bannedYesTask ){
                    is_banned.setChecked(false,false);
                } else if(execute_what == bannedNoTask){
                    is_banned.setChecked(true,false);
                }
            }
        };
        sessionGroup.setBanned(is_banned.isChecked(), groupId, resultListener);
    }

    /**
     * 获取发言人列表
     */
    private void getSpeakerList() {
        // Joins the ids with "|" and no trailing separator, because the separator is added only
        // while i < size-1: ["a","b","c"] gives "a|b|c", and an empty list gives "".
        StringBuffer ids = new StringBuffer();
        for (int i = 0;i<mSpeakers.size();i++){
            ids.append(mSpeakers.get(i));
            if(i<(mSpeakers.size()-1)){
                ids.append("|");
            }
        }
        SessionGroup sessionGroup = new SessionGroup(this);
        SimpleResultListenerV2 resultListener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // Replaces the whole adapter data set with the server's answer, not merging it
                // with the old rows.
                List<GroupUserInfo> speakers = JsonMananger.jsonToList(data, GroupUserInfo.class);
                mAdapter.setDataSet(speakers);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }
        };
        sessionGroup.getSpeakerList(ids.toString(), groupId, resultListener);
    }

    /**
     * 移除发言人
     */
    public void removeSpeaker(String id) {
        // Wraps the single id in a list because removeGroupSpeaker takes a list of ids.
        final List<String> ids = new ArrayList<String>();
        ids.add(id);
        SessionGroup sg = new SessionGroup(this);
        SimpleResultListenerV2 callback = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // Local state changes only after the server confirms: the matching row leaves the
                // adapter and its id leaves mSpeakers.
                for (int i = 0; i < mAdapter.getDataSet().size(); i++) {
                    if (id.equals(mAdapter.getDataSet().get(i).id)) {
                        mAdapter.getDataSet().remove(i);
                        mAdapter.notifyDataSetChanged();
                        mSpeakers.remove(id);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }
        };
        sg.removeGroupSpeaker(ids, groupId, callback);
    }

    /**
     * 解除禁言操作
     */
    public void removeBanned(final String userId) {
        final SessionGroup sessionGroup = new SessionGroup(this);
        SimpleResultListenerV2 simpleResultListener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.showToast(mThis, R.string.im_lift_the_ban_success);
                // Removes the first matching user at the same index from both the adapter and
                // userInfos, then stops; this relies on the two lists keeping the same order.
                for(int i = 0;i<mBannedAdapter.getDataSet().size();i++) {
                    if (mBannedAdapter.getDataSet().get(i).id.equals(userId)) {
                        mBannedAdapter.remove(i);
                        mBannedAdapter.notifyDataSetChanged();
                        userInfos.remove(i);
                        break;
                    }
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }
        };
        // Passing false asks the server to lift this user's mute.
        sessionGroup.setPersonalBanned(groupId, userId, false, "", simpleResultListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetches on every resume, so changes made in AddBannedMemberActivity show up when the
        // user returns.
        getBannedUserList();
    }

    //获取禁言用户列表
    private void getBannedUserList() {
        SessionGroup sg = new SessionGroup(this);
        SimpleResultListenerV2 resultListener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // An empty response keeps the previous list rather than clearing it.
                if(!TextUtils.isEmpty(data)) {
                    userInfos = JSON.parseArray(data, GroupUserInfo.class);
                    mBannedAdapter.setDataSet(userInfos);
                    mBannedAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }
        };
        sg.getBannedUsers(groupId, resultListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the add-speaker request is handled; a cancelled picker changes
        // nothing.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_ADD_SPEAKER == requestCode) {
            if(null != data) {
                ArrayList<String> speakers = data.getStringArrayListExtra("ids");
                // New ids are appended without removing duplicates, then the whole speaker list is
                // fetched again.
                mSpeakers.addAll(speakers);
                getSpeakerList();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupInfoUpdate message) {
        // Events for other groups are ignored. If the reloaded row has no manager JSON, manager
        // keeps its previous value instead of resetting to the default.
        if(message.groupId.equals(groupId)){
            getBannedUserList();

            chatGroupPo = mDao.queryForId(groupId);
            if (null != chatGroupPo && null != chatGroupPo.manager) {
                manager = JSON.parseObject(chatGroupPo.manager, ChatGroupPo.ChatGroupManager.class);
            }
            if(null==manager){
                manager = ChatGroupPo.makeDefManager();
            }
            is_banned.setChecked(manager.banned,false);
            if(manager.banned) {
                tv_banned_dep.setText(getString(R.string.im_res_manager_speak_description));
                showAddSpeaker(View.VISIBLE);
                if(null!=manager.speakers&&manager.speakers.size()>0) {
                    mSpeakers = manager.speakers;
                    getSpeakerList();
                }
            }else{
                tv_banned_dep.setText(getString(R.string.im_res_group_speaker_description));
                showAddSpeaker(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so a finished activity stops receiving
        // GroupInfoUpdate events.
        super.onDestroy();
        //反注册eventBus
        EventBus.getDefault().unregister(MuteSetActivity.this);
    }
}
