/*
 * Lists the user's friends so they can be invited to the team passed in as the pageInfo extra.
 * Each time the screen starts, initData builds a fresh list and adapter. listFriend then loads
 * every friend in one page, and initTeamData stamps each with team fields and a status taken from
 * the team's waiting invites and members. That status decides where a tap on an entry's button
 * leads, and the search bar opens a search screen carrying the same team info.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.GsonUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlPeopleAdapter;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlPeopleInviteCustomerAdapter;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamMemberStatus;
import com.bellalia.yiyaorenProfessionLibrary.response.YyrPlPersonPageList;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请 同行加入到
 */
public class YyrPlIAddColleagueActivity extends SearchRecordActivity implements View.OnClickListener {
    YyrPlPeopleInviteCustomerAdapter peopleAdapter;
    List<YyrPlBasePersonData> peopleList = new ArrayList<YyrPlBasePersonData>();
    RecyclerView yyr_pl_recycleview;
    public static final String inviteType = "3";
    /**
     * Team from the pageInfo extra, read again in each initData. Its applyId is overwritten with
     * the chosen person's id before each launch.
     */
    TeamHomePageResponse info;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_pl_add_sametrade);
        setTitle(R.string.invite_sametrade);
        yyr_pl_recycleview = (RecyclerView) findViewById(R.id.yyr_pl_recycleview);
        findViewById(R.id.layout_search).setOnClickListener(this);
        initEmptyView(false);
    }

    @Override protected void onStart() {
        super.onStart();
        // Runs initData on every start, so coming back from an invite or search screen reloads the
        // friends and their statuses.
        initData();
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_search) {
            Intent intent = new Intent(mThis, YyrPlSearchFriendToTeamActivity.class);
            intent.putExtra("pageInfo", info);
            startActivity(intent);
        }
    }

    /**
     * 初始化好友列表与团队数据
     */
    public void initData() {
        // A new list and adapter replace the previous ones on each call, so repeated starts do not
        // pile entries onto an old list.
        peopleList = new ArrayList<YyrPlBasePersonData>();
        peopleAdapter = new YyrPlPeopleInviteCustomerAdapter(mThis, peopleList);
        // One column with vertical scrolling turned off, so the list itself never scrolls.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mThis, 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        peopleAdapter.setType(YyrPlIAddColleagueActivity.inviteType);
        yyr_pl_recycleview.setLayoutManager(gridLayoutManager);
        yyr_pl_recycleview.setFocusableInTouchMode(false);
        yyr_pl_recycleview.requestFocus();
        yyr_pl_recycleview.setAdapter(peopleAdapter);
        info = (TeamHomePageResponse) getIntent().getSerializableExtra("pageInfo");

        peopleAdapter.setOnButtonClickListener(new YyrPlPeopleAdapter.OnButtonCLick() {
            @Override public void setOnButtonClickListener(int position) {
                YyrPlBasePersonData data = peopleList.get(position);
                Intent intent = null;

                // If from == 1, the apply screen always opens. Otherwise status "1" (member) or
                // "2" (waiting invite) opens the detail screen, and anything else opens the
                // say-hello invite screen. For example, a friend with no status set opens the
                // say-hello screen.
                if (info.from == 1) {
                    intent = new Intent(mThis, YyrPlApplyToTeamActivity.class);
                } else {
                    if (TextUtils.equals("1", data.status) || TextUtils.equals("2", data.status)) {

                        intent = new Intent(mThis, YyrPlInviteApplyToTeamOneDetailActivity.class);
                    } else {
                        intent = new Intent(mThis, YyrPlSayHelloInviteToTeamActivity.class);
                    }
                }
                // applyId is set on the shared info object, so the tapped person's id travels
                // inside pageInfo.
                info.applyId = data.id;
                intent.putExtra("inviteType", YyrPlInviteOneDetailActivity.inviteTypeEnum.MANAGER_HAVE_INVITE_OTHER_TYPE.getInviteType());
                intent.putExtra("datadetail", data);
                intent.putExtra("pageInfo", info);

                startActivityForResult(intent, 300);
            }
        });
        // A tap on the row itself always opens the detail screen, with the plain invite type
        // rather than the already-invited one.
        peopleAdapter.setOnItemClickListener(new YyrPlPeopleAdapter.OnItemClick() {
            @Override public void setOnItemClickListener(int position) {
                YyrPlBasePersonData data = peopleList.get(position);
                Intent intent = new Intent(mThis, YyrPlInviteApplyToTeamOneDetailActivity.class);
                intent.putExtra("inviteType", YyrPlInviteOneDetailActivity.inviteTypeEnum.MANAGER_INVITE_OTHER_TYPE.getInviteType());
                intent.putExtra("datadetail", data);
                info.applyId = data.id;
                intent.putExtra("pageInfo", info);

                startActivityForResult(intent, 300);
            }
        });
        // Team details are requested only when a team was passed. The friend list is requested
        // either way.
        if (info != null) {
            getTeamDetail(info.id);
        }
        listFriend();

    }

    /**
     * Loads the team home page behind a progress dialog, sending the token under both the hyphen
     * and the underscore key. The response is only printed, and the screen is not updated from it.
     */
    public void getTeamDetail(String teamId) {
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        builder.putParam("teamId", teamId);
        RequestBean.Builder bulder = RequestBean.builder().setMethod("POST").setParams(builder).setUrl("/company/team/queryHomePageInfo");
        DcNet.with(this).doAsynRequest(bulder, new NormalResponseCallback<TeamHomePageResponse>() {
            @Override public void onSuccessful(String res, TeamHomePageResponse object) {
                dismissDialog();
                System.err.println("ssssssssss=" + res);

            }

            @Override public void onFailure(int code, String msg, String res, ResponseBean<TeamHomePageResponse> bean) {
                dismissDialog();
            }
        });
    }

    public void listFriend() {
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        // Page 0 with a size of 999 fetches the whole friend list in one request.
        builder.putParam("pageIndex", "0");
        builder.putParam("pageSize", "999");
        RequestBean.Builder bulder = RequestBean.builder().setMethod("GET").setParams(builder).setUrl("/health/user/common/friends");
        DcNet.with(this).doAsynRequest(bulder, new NormalResponseCallback<List<YyrPlBasePersonData>>() {
            @Override public void onSuccessful(String res, List<YyrPlBasePersonData> object) {
                // The typed callback object is unused. Friends are read from data.pageData of the
                // raw response parsed as YyrPlPersonPageList.
                YyrPlPersonPageList personPageList = GsonUtil.getGson().fromJson(res, YyrPlPersonPageList.class);
                System.err.println("ssssssssss=" + res);
                if (personPageList != null && personPageList.data != null && personPageList.data.pageData != null && personPageList.data.pageData.size() > 0) {
                    peopleList.addAll(personPageList.data.pageData);
                    peopleAdapter.notifyDataSetChanged();
                }
                // The empty view is updated even when no friends arrived, and team statuses are
                // then matched against whatever is in the list.
                showEmptyViewStr(peopleList, null);
                initTeamData(info.id);
            }

            // On failure nothing is shown or matched, so the list stays empty.
            @Override public void onFailure(int code, String msg, String res, ResponseBean<List<YyrPlBasePersonData>> bean) {
            }
        });
    }

    /**
     * Prepares each friend for the invite screens, then asks for the team status and marks matches
     * in two passes. Waiting invites set "2" and members set "1". The members pass runs second, so
     * a person found in both ends with "1". For example, a friend who is the invitee of a waiting
     * invite and also a member shows as a member.
     */
    public void initTeamData(String teamId) {
        for (int i = 0; i < peopleList.size(); i++) {
            peopleList.get(i).teamName = info.teamName;
            peopleList.get(i).teamId = info.id;
            // id is replaced with userId, so the applyId set on a click carries the user's id.
            peopleList.get(i).id = peopleList.get(i).userId;
            peopleList.get(i).userType = "16";
        }
        TeamNetUtils.checkTeamStatus(teamId, new TeamNetUtils.InterfaceGetData() {
            @Override public void getData(Object object) {
                if (object != null && object instanceof TeamMemberStatus) {
                    TeamMemberStatus teamMemberStatus = (TeamMemberStatus) object;
                    if (teamMemberStatus != null) {
                        if (teamMemberStatus.waitConfirmInvites != null) {
                            List<TeamMemberStatus.InvitePeople> invitePeoples;
                            for (int i = 0; i < peopleList.size(); i++) {
                                invitePeoples = teamMemberStatus.waitConfirmInvites;
                                for (int k = 0; k < invitePeoples.size(); k++) {
                                    // A friend counts as waiting whether they were invited or did
                                    // the inviting.
                                    if (TextUtils.equals(invitePeoples.get(k).inviteeUserId, peopleList.get(i).userId) || TextUtils.equals(invitePeoples.get(k).inviterUserId,peopleList.get(i).userId)) {
                                        peopleList.get(i).status = "2";
                                    }
                                }
                            }
                        }
                        if (teamMemberStatus.members != null) {
                            List<TeamMemberStatus.InvitePeople> invitePeoples;
                            for (int i = 0; i < peopleList.size(); i++) {
                                invitePeoples = teamMemberStatus.members;
                                for (int k = 0; k < invitePeoples.size(); k++) {
                                    if (TextUtils.equals(invitePeoples.get(k).userId, peopleList.get(i).userId)) {
                                        peopleList.get(i).status = "1";
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs even when the status object is missing or of another type, so the stamped
                // rows are still redrawn.
                peopleAdapter.notifyDataSetChanged();
            }
        });

    }
}
