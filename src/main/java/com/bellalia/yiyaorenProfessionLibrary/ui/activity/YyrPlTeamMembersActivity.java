/*
 * Shows a team's members in a one-column list and lets a member whose own row has roleType 1 or 2
 * open a menu to invite people or enter a delete mode. Team info comes from the "pageInfo" extra,
 * or from a bare object holding only the "id" extra, and initData fetches members through
 * TeamNetUtils while processTeamMembers flags and adds each row. The shared peopleList backs the
 * adapter, and the edit flag plus each row's canedit and isSelect fields drive selection: a row's
 * button toggles isSelect, and the left text button sends the selected ids to the delete endpoint.
 * Subclasses set incluceWaitVarifyAndNowMember before onCreate runs, which changes what initData
 * loads.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcenterpriseorg.activity.ContactDetailActivity;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlPeopleAdapter;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.RefreshDataEvent;
import com.bellalia.yiyaorenProfessionLibrary.request.MemberIds;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.bellalia.yiyaorenProfessionLibrary.view.YyrPlRightPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 团队成员列表
 */
public class YyrPlTeamMembersActivity extends PlBaseActivity implements YyrPlRightPopWindow.OnItemClickListener {
    /**
     * Header text that acts as the delete button while in edit mode and is reset to the edit label
     * when edit mode ends.
     */
    TextView top_left_txt;
    YyrPlPeopleAdapter adapter;
    /**
     * Created once in onCreate and never reassigned; every change is made in place, followed by
     * notifyDataSetChanged.
     */
    List<YyrPlBasePersonData> peopleList;
    /**
     * processTeamMembers adds rows only when this is 1, initData skips the member fetch when it is
     * 4, and 6 lets roleType 1 rows be toggled.
     */
    int incluceWaitVarifyAndNowMember = 1; // 全部成员和等待验证
    /**
     * True while delete mode is on; it stops taps from opening contact details and makes the back
     * button leave edit mode instead of closing.
     */
    boolean edit;
    /**
     * Its id is the team id used by every request, and its eidt flag opens the screen directly in
     * delete mode.
     */
    TeamHomePageResponse info;
    RecyclerView yyr_pl_recycleview_members;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_pl_colleaguemembers_activity);
        setTitle(R.string.yyr_pl_members);
        initEmptyView(false);
        findViewById(R.id.more_img).setOnClickListener(this);
        // The extra may be absent; the null case is handled after the adapter is set up.
        info = (TeamHomePageResponse) getIntent().getSerializableExtra("pageInfo");
        yyr_pl_recycleview_members = findViewById(R.id.yyr_pl_recycleview_members);
        top_left_txt = findViewById(R.id.top_left_txt);
        peopleList = new ArrayList<>();
        adapter = new YyrPlPeopleAdapter(this, peopleList);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        yyr_pl_recycleview_members.setLayoutManager(manager);
        yyr_pl_recycleview_members.setAdapter(adapter);
        // Set before initData so the adapter knows the mode when the first rows arrive.
        adapter.setIncludeType(incluceWaitVarifyAndNowMember);
        adapter.setType(YyrPlPeopleAdapter.Type.NOTButton.getType());
        adapter.setOnItemClickListener(new YyrPlPeopleAdapter.OnItemClick() {
            @Override
            public void setOnItemClickListener(int position) {
                // In delete mode a row tap does nothing, so selection happens only through the
                // row's button.
                if (!edit) {
                    YyrPlBasePersonData data = peopleList.get(position);
                    ContactDetailActivity.startContactDetailActivity(context, data.userId);
                }
            }
        });

        // Builds an empty info so later code never sees null; its id stays null when the "id"
        // extra is also missing.
        if (info == null) {
            info = new TeamHomePageResponse();
            String id = (String) getIntent().getSerializableExtra("id");
            if (id != null) {
                info.id = id;
            }
        }

        peopleList.clear();
        initData(info.id);
    }

    public void initData(String teamId) {
        // Whatever the mode, the adapter is notified at once, so the list as it stands shows
        // before the asynchronous fetch returns.
        if (incluceWaitVarifyAndNowMember != 4) {//4为等待验证，其余都是成员
            initTeamData();

        }
        adapter.notifyDataSetChanged();
        adapter.setOnRadionButtonClickListener(new YyrPlPeopleAdapter.OnButtonCLick() {
            @Override
            public void setOnButtonClickListener(int position) {
                YyrPlBasePersonData yyrPlBasePersonData = peopleList.get(position);
                // Worked case: in mode 1 a roleType 1 row shows the toast and stays unselected; in
                // mode 6 it toggles like any other row.
                if (yyrPlBasePersonData.roleType == 1 && incluceWaitVarifyAndNowMember != 6) {
                    //不能勾选管理员
                    ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_cannotdeletemanager));
                    return;
                }
                yyrPlBasePersonData.isSelect = !yyrPlBasePersonData.isSelect;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // more_img opens the menu and top_left_txt sends the delete request; the back button check
        // below is a separate test.
        int id = v.getId();
        if (id == R.id.more_img) {
            onMoreClick();
        } else if (id == R.id.top_left_txt) {
            deleteMembers(peopleList);
        }
        if (v.getId() == R.id.back_step_btn) {
            if (edit) {
                top_left_txt.setText(getResources().getString(R.string.yyr_edit));
                setLeftText(0);
                setLeftIcon(R.drawable.back_exit);
                // edit is still true inside this loop, so every row gets canedit 0 and loses its
                // selection before edit is flipped to false.
                for (int i = 0; i < peopleList.size(); i++) {
                    peopleList.get(i).canedit = edit ? 0 : 1;
                    peopleList.get(i).isSelect = false;
                }
                adapter.notifyDataSetChanged();
                edit = !edit;
                findViewById(R.id.more_img).setVisibility(View.VISIBLE);
                findViewById(R.id.top_left_txt).setVisibility(View.GONE);
                return;
            }
            finish();
        }
    }


    public void initTeamData() {
        // The callback gets an untyped result; only a List is read as member rows.
        TeamNetUtils.queryTeamMembers(info, new TeamNetUtils.InterfaceGetData() {
            @Override
            public void getData(Object data) {
                if (data instanceof List) {
                    List<YyrPlBasePersonData> list = (ArrayList<YyrPlBasePersonData>) data;
                    for (int i = 0; i < list.size(); i++) {
                        // Type 1 marks a current member; the waiting-list screen marks applicants
                        // with 2.
                        list.get(i).type = 1;
                        YyrPlBasePersonData yyrPlBasePersonData = list.get(i);
                        yyrPlBasePersonData.userType = "16";
                        processTeamMembers(yyrPlBasePersonData);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Runs even when the result was not a List, so the empty view reflects peopleList
                // as it stands.
                showEmptyViewStr(peopleList, getResources().getString(R.string.yyr_pl_not_frined));
            }
        });
    }

    public void processTeamMembers(YyrPlBasePersonData yyrPlBasePersonData) {
        // In any other mode the row is dropped and never reaches peopleList.
        if (incluceWaitVarifyAndNowMember == 1) {
            // The more button is revealed only when the current user's own row has roleType 1 or
            // 2.
            if (TextUtils.equals(yyrPlBasePersonData.userId, DcUserDB.getUserId())) {
                /**设置更多按钮是否显示**/
                if (yyrPlBasePersonData.roleType == 1 || yyrPlBasePersonData.roleType == 2) {
                    findViewById(R.id.more_img).setVisibility(View.VISIBLE);
                }
            }
            // Rows become editable when delete mode is already on or info.eidt asks for it, except
            // roleType 1 and 2 rows.
            if (edit || info.eidt) {
                yyrPlBasePersonData.canedit = 1;
                if (yyrPlBasePersonData.roleType == 1 || yyrPlBasePersonData.roleType == 2) {
                    if (incluceWaitVarifyAndNowMember == 1) {
                        //不能勾选管理员或者群主
                        yyrPlBasePersonData.canedit = 0;
                    }
                }
            }
            yyrPlBasePersonData.userType = "16";

            peopleList.add(yyrPlBasePersonData);
            // With info.eidt the screen switches into delete mode as rows arrive, applying the
            // same state again for each later row.
            if (info.eidt) {
                setRightText(R.string.delete);
                edit = true;
                findViewById(R.id.top_left_txt).setVisibility(View.VISIBLE);
                findViewById(R.id.more_img).setVisibility(View.GONE);
            }

        }
    }


    /**
     * 删除选中的成员
     */
    public void deleteMembers(List<YyrPlBasePersonData> list) {
        // Collects each selected row's id field, not its userId, since those are what the delete
        // request carries.
        List<String> selectPeople = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect) {
                selectPeople.add(list.get(i).id);
            }
        }
        // With nothing selected a toast is shown and edit mode stays on.
        if (selectPeople.size() == 0) {
            ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_notselectpeople_str));
            return;
        }
        // Delete mode ends before the request is sent, so a failed request still ends editing. The
        // isSelect flags stay set until the reply: success removes those rows, failure clears them.
        edit = false;
        // Every row's canedit goes to 0, matching the non-edit state set by the back button.
        for (int i = 0; i < peopleList.size(); i++) {
            peopleList.get(i).canedit = 0;
        }
        adapter.notifyDataSetChanged();
        top_left_txt.setText(getResources().getString(R.string.yyr_edit));
        setLeftText(0);
        setLeftIcon(R.drawable.back_exit);
        findViewById(R.id.more_img).setVisibility(View.VISIBLE);
        findViewById(R.id.top_left_txt).setVisibility(View.GONE);
        // Both callbacks below dismiss this dialog.
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String accessToken = DcUserDB.getToken();
        // The token is sent under both the hyphen and the underscore key names.
        builder.putParam("access-token", accessToken);
        builder.putParam("access_token", accessToken);
        // The JSON body holds the selected member ids and the team id from info.
        MemberIds.Params params = new MemberIds.Params();
        params.memberIds = selectPeople;
        params.teamId = info.id;
        String jsonStr = GsonUtil.getGson().toJson(params);
        RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("JSON")
                .setParams(builder)
                .setUrl("/company/teamMember/deleteMember")
                .putParamJson(jsonStr);
        DcNet.with(this).doAsynRequest(requestBuilder, new NormalResponseCallback<Object>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<Object> responseBean) {
                dismissDialog();
                // msg is shown as the failure message, and the rows are kept but unchecked.
                ToastUtil.showToast(mThis, msg);
                for (YyrPlBasePersonData yyrPlBasePersonData : peopleList) {
                    yyrPlBasePersonData.isSelect = false;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccessful(String body, Object data) {
                dismissDialog();
                ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_deletefriendsuccess));
                RefreshDataEvent refreshDataEvent = new RefreshDataEvent();
                // Subscribers to RefreshDataEvent receive type 10004 with tab 90002 and can react
                // to the deletion.
                refreshDataEvent.type = 10004;
                refreshDataEvent.tab = 90002;
                EventBus.getDefault().post(refreshDataEvent);
                // Selected rows are gathered first and removed afterwards, since removing inside
                // the for-each over peopleList would throw ConcurrentModificationException.
                List<YyrPlBasePersonData> deleteList = new ArrayList<>();
                for (YyrPlBasePersonData yyrPlBasePersonData : peopleList) {
                    if (yyrPlBasePersonData.isSelect) {
                        deleteList.add(yyrPlBasePersonData);
                    }
                }
                peopleList.removeAll(deleteList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    protected YyrPlRightPopWindow onMoreClick() {
        // Item order matters: onItemClick treats position 0 as invite and position 1 as delete.
        ArrayList<YyrPlRightPopWindow.Item> items = new ArrayList<>();
        items.add(new YyrPlRightPopWindow.Item(getResources().getString(R.string.yyr_pl_invitemembers), R.drawable.yyr_pl_add_members_pop_icon));
        items.add(new YyrPlRightPopWindow.Item(getResources().getString(R.string.yyr_pl_deletemembers), R.drawable.yyr_pl_delete_members_pop_icon));


        YyrPlRightPopWindow window = new YyrPlRightPopWindow(this, items);
        window.setOnItemClickListener(this).showAsDropDown(findViewById(R.id.more_img));
        return window;
    }

    @Override
    public void onItemClick(int position, YyrPlRightPopWindow.Item item) {
        // The invite screen receives the same info object under the "pageInfo" key.
        if (position == 0) {
            //邀请成员
            Intent intent = new Intent(YyrPlTeamMembersActivity.this, YyrPlInviteMembersToTeamActivity.class);
            intent.putExtra("pageInfo", info);
            startActivity(intent);
        } else if (position == 1) {
            // Position 1 enters delete mode, hiding the more button and showing top_left_txt as
            // the delete action.
            setRightText(R.string.delete);
            edit = true;
            findViewById(R.id.top_left_txt).setVisibility(View.VISIBLE);
            findViewById(R.id.more_img).setVisibility(View.GONE);
            if (peopleList != null) {
                for (int i = 0; i < peopleList.size(); i++) {
                    // Every row becomes editable except roleType 1 and 2 rows while in mode 1.
                    peopleList.get(i).canedit = 1;
                    if (peopleList.get(i).roleType == 1 || peopleList.get(i).roleType == 2) {
                        if (incluceWaitVarifyAndNowMember == 1) {
                            //不能勾选管理员或者群主
                            peopleList.get(i).canedit = 0;
                        }
                    }

                }
                adapter.notifyDataSetChanged();
            }
            if (edit) {
                // The header shows the delete label and the left side shows a cancel text with no
                // icon.
                top_left_txt.setText(getResources().getString(R.string.yyr_pl_delete));
                setLeftText(R.string.cancel);
                setLeftIcon(0);
            }
        }
    }


}
