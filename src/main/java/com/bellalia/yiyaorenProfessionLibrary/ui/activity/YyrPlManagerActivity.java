/*
 * Lists a team's managers and, for a viewer whose role in the team is 1, lets them add managers or
 * select some and remove them. The team arrives as the "pageInfo" extra. onCreate wires the list
 * and asks for the viewer's role, and onStart reloads the managers each time the screen becomes
 * visible. The shared edit flag switches the screen between browse mode, where tapping a row opens
 * contact details, and edit mode, where row buttons toggle isSelect. Leaving edit mode through the
 * top text sends the selected ids to the server, while leaving it through the back button clears
 * the selections instead.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import com.bellalia.yiyaorenProfessionLibrary.response.TeamRole;
import com.bellalia.yiyaorenProfessionLibrary.response.YyrPlPersonList;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class YyrPlManagerActivity extends PlBaseActivity{

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps seeing the same reference.
     */
    List<YyrPlBasePersonData> peopleList;
    YyrPlPeopleAdapter adapter;
    RecyclerView yyr_pl_recycleview_members;
    /**
     * True while in edit mode; both branches that flip it also rewrite canedit on every row and
     * swap the toolbar texts.
     */
    boolean edit;
    LinearLayout yyr_pl_addmanager;
    TextView top_left_txt;
    TeamHomePageResponse info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_pl_colleaguemembers_activity);
        setTitle(R.string.yyr_pl_managers);
        peopleList = new ArrayList<>();
        adapter = new YyrPlPeopleAdapter(this, peopleList);
        adapter.setType(YyrPlPeopleAdapter.Type.NOTButton.getType());
        yyr_pl_addmanager = (LinearLayout) findViewById(R.id.yyr_pl_addmanager);
        top_left_txt =(TextView) findViewById(R.id.top_left_txt);
        // When this extra is missing, neither the role query nor the manager load runs, so the
        // list stays empty.
        info =(TeamHomePageResponse) getIntent().getSerializableExtra("pageInfo");
        yyr_pl_recycleview_members = (RecyclerView) findViewById(R.id.yyr_pl_recycleview_members);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        yyr_pl_recycleview_members.setLayoutManager(gridLayoutManager);
        yyr_pl_recycleview_members.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (info != null) {
            // The edit and add controls are made visible and clickable only after this
            // asynchronous reply reports roleType 1; any other role or result leaves them as the
            // layout set them.
            TeamNetUtils.queryMyRoleInTeam(info.id, new TeamNetUtils.InterfaceGetData() {
                @Override
                public void getData(Object data) {
                    if (data instanceof TeamRole){
                        TeamRole role = (TeamRole) data;
                        // roleType 1: manager
                        if (role.roleType == 1){
                            top_left_txt.setVisibility(View.VISIBLE);
                            top_left_txt.setText(getResources().getString(R.string.yyr_edit));
                            top_left_txt.setOnClickListener(YyrPlManagerActivity.this);
                            yyr_pl_addmanager.setVisibility(View.VISIBLE);
                            yyr_pl_addmanager.setOnClickListener(YyrPlManagerActivity.this);
                        }
                    }
                }
            });
        }
        adapter.setOnRadionButtonClickListener(new YyrPlPeopleAdapter.OnButtonCLick() {

            @Override
            public void setOnButtonClickListener(int position) {
                // Rows with roleType 1 cannot be selected for removal; any other row flips its
                // isSelect flag, which deleteManager later reads.
                YyrPlBasePersonData person = peopleList.get(position);
                if (person.roleType == 1){
                    ToastUtil.showToast(mThis,getResources().getString(R.string.yyr_pl_cannotdeletemanager));
                    return;
                } else {
                    person.isSelect = !person.isSelect;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.setOnItemClickListener(new YyrPlPeopleAdapter.OnItemClick() {

            @Override
            public void setOnItemClickListener(int position) {
                // Row taps open contact details only outside edit mode, using the person's userId,
                // whereas removal sends the separate id field.
                if (!edit) {
                    YyrPlBasePersonData person = peopleList.get(position);
                    ContactDetailActivity.startContactDetailActivity(context, person.userId);
                }
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here rather than in onCreate refreshes the list after returning from the
        // add-managers screen or from any other activity.
        if (info != null)
            getTeamManager(info.id);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_step_btn) {
            if (edit) {
                top_left_txt.setText(getResources().getString(R.string.yyr_edit));
                yyr_pl_addmanager.setVisibility(View.VISIBLE);
                setLeftText(0);
                setLeftIcon(R.drawable.back_exit);
                for (int i = 0; i < peopleList.size(); i++) {
                    // edit is still true at this point, so every row gets canedit 0 and loses its
                    // selection; edit mode is cancelled without sending any delete request.
                    peopleList.get(i).canedit = !edit ? 1 : 0;
                    peopleList.get(i).isSelect = false;
                }
                adapter.notifyDataSetChanged();
                edit = !edit;
            } else
                finish();
        } else if (id == R.id.yyr_pl_addmanager) {
            Intent intent = new Intent(this, YyrPlTeamAddManagersActivity.class);
            // Passes the same team on, so the add screen works on this team.
            intent.putExtra("pageInfo", info);
            startActivity(intent);
        } else if (id == R.id.top_left_txt) {
            for (int i = 0; i < peopleList.size(); i++) {
                // canedit is computed from edit before edit is flipped: entering edit mode (edit
                // false) writes 1 to each row, and leaving it writes 0.
                peopleList.get(i).canedit = !edit ? 1 : 0;
            }
            adapter.notifyDataSetChanged();
            edit = !edit;
            if (edit) {
                top_left_txt.setText(getResources().getString(R.string.yyr_pl_delete));
                yyr_pl_addmanager.setVisibility(View.GONE);
                setLeftText(R.string.cancel);
                setLeftIcon(0);
            } else {
                top_left_txt.setText(getResources().getString(R.string.yyr_edit));
                yyr_pl_addmanager.setVisibility(View.VISIBLE);
                // Leaving edit mode through the top text, which read delete while editing, submits
                // the rows selected during editing.
                deleteManager(peopleList);
                setLeftText(0);
                setLeftIcon(R.drawable.back_exit);
            }
        }
    }

    /**
     * 获取团队管理员列表
     *
     * @param gid 团队id
     */
    public void getTeamManager(String gid) {
        RequestParams.Builder builder = RequestParams.builder();
        String at = DcUserDB.getToken();
        // The token is sent under both a hyphenated and an underscored key.
        builder.putParam("access-token", at);
        builder.putParam("access_token",at);
        builder.putParam("teamId", gid);
        RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST")
                .setParams(builder)
                .setUrl("/company/teamMember/queryTeamMamager");
        DcNet.with(this).doAsynRequest(requestBuilder, new NormalResponseCallback<List<YyrPlBasePersonData>>() {

            // Failures are ignored, so the rows shown before the request stay on screen.
            @Override
            public void onFailure(int errorCode, String message, String method,
                                  ResponseBean<List<YyrPlBasePersonData>> data) {
            }

            @Override
            public void onSuccessful(String content, List<YyrPlBasePersonData> data) {
                // The raw body is parsed again as YyrPlPersonList, and its data replaces the list
                // the callback passed in.
                YyrPlPersonList people = GsonUtil.getGson().fromJson(content, YyrPlPersonList.class);
                data = people.data;
                // Clearing before the size check means an empty or missing data list empties the
                // screen.
                peopleList.clear();
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        // Each loaded row is given type 1 and userType "16" before it is shown.
                        data.get(i).type = 1;
                        data.get(i).userType = "16";
                    }
                    peopleList.addAll(data);
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 移除所选的团队管理员
     *
     * @param membersList
     */
    public void deleteManager(List<YyrPlBasePersonData> membersList) {
        RequestParams.Builder builder = RequestParams.builder();
        String at = DcUserDB.getToken();
        builder.putParam("access-token", at);
        builder.putParam("access_token",at);
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < membersList.size(); i++) {
            // Only rows with isSelect set are included, and their id field is sent rather than
            // userId.
            if (membersList.get(i).isSelect) {
                ids.add(membersList.get(i).id);
            }
        }
        // With nothing selected, no request is sent after the toast; the caller has already left
        // edit mode by this point.
        if (ids.size() == 0) {
            ToastUtil.showToast(mThis,getResources().getString(R.string.yyr_pl_notselectpeople_str));
            return;
        } else
            showDilog();

        MemberIds.Params params = new MemberIds.Params();
        params.memberIds = ids;
        // info.id is read without a null check; the only call here comes from the top-text click,
        // whose listener is attached only inside the info != null branch.
        params.teamId = info.id;
        String paramsJson = GsonUtil.getGson().toJson(params);

        // The token goes through the params builder, while the member ids and team id travel in
        // the JSON string.
        RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("JSON")
                .setParams(builder)
                .setUrl("/company/teamMember/removeManager")
                .putParamJson(paramsJson);
        DcNet.with(this).doAsynRequest(requestBuilder, new NormalResponseCallback<Object>() {
            @Override
            public void onSuccessful(String content, Object data) {
                dismissDialog();
                // Screens subscribed to RefreshDataEvent are notified with these type and tab
                // codes, and the list is then reloaded from the server instead of being edited
                // locally.
                RefreshDataEvent event = new RefreshDataEvent();
                event.type = 10004;
                event.tab = 90002;
                EventBus.getDefault().post(event);
                ToastUtil.showToast(mThis,getResources().getString(R.string.yyr_pl_deletefriendsuccess));
                if (info != null)
                    getTeamManager(info.id);
            }

            @Override
            public void onFailure(int errorCode, String message, String method,
                                  ResponseBean<Object> data) {
                // The dialog is dismissed on both outcomes; on failure the rows and their
                // selection flags stay as they were.
                dismissDialog();
                ToastUtil.showToast(mThis,getResources().getString(R.string.yyr_pl_deletefriendfail));
            }
        });
    }
}
