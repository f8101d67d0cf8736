/*
 * Team home screen for the colleague tab. On view creation it calls getAppList and fetches the
 * user's teams, then loads the chosen team's card (name, logo and member, manager, pending and
 * refused counts), its device list and its member list into these views and into lists inherited
 * from YiYaoRenPlMainBaseFragment. Control runs asynchronously from initDataMyTeam to
 * initTeamHomeData, which then starts queryDevice and initTeamMembersData. The fields infos, info,
 * teamHome and listDevice are shared state read by the click handlers, and most detail screens
 * open only once infos is non-empty. refreshData clears state and restarts the chain, and
 * clearTeamForNoTeam resets the screen when no team comes back.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.DeviceInfo;
import com.bellalia.yiyaorenProfessionLibrary.entity.RefreshDataEvent;
import com.bellalia.yiyaorenProfessionLibrary.entity.YyrDepInfo;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlColleagueMainActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlCreateColleaguesTeamActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlDepartmentDetailActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlManagerActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlTeamMembersActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlTeamMembersWaitVerifyActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrSearchTeamActivity;
import com.bellalia.yiyaorenProfessionLibrary.utils.ImageUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.bellalia.yiyaorenProfessionLibrary.view.YyrPlChoiceDepDialog;
import com.bellalia.yiyaorenProfessionLibrary.view.YyrPlRightPopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class YiYaoRenPlColleagueFragment extends YiYaoRenPlMainBaseFragment implements YyrPlRightPopWindow.OnItemClickListener {

    TextView yyr_pl_tv_refresh, yyr_pl_tv_devicename, yyr_pl_dp_title, yyr_pl_dp_team_num, yyr_pl_dp_manager_num, yyr_pl_dp_audit_num, yyr_pl_dp_notpass_num;
    RelativeLayout yyr_pl_rlrefresh, yyr_pl_rldevices;
    ImageView yyr_pl_iv_device, yyr_pl_iv_dp;
    LinearLayout yyr_pl_llnum, yyl_pl_des3;
    /**
     * Currently selected team: set on entry to initTeamHomeData, then replaced by the infos entry
     * whose id matches a successful card response.
     */
    public YyrDepInfo info;
    public static final String PeopleInfo = "PeopleInfo";
    /**
     * Extra key under which teamHome is passed to the detail, members, manager and wait-verify
     * activities.
     */
    public static final String teamHomePageInfo = "pageInfo";
    /**
     * Teams returned by initDataMyTeam; its emptiness gates the team-related clicks in onClick.
     */
    public List<YyrDepInfo> infos = new ArrayList<>();
    /**
     * Devices of the current team from queryDevice; choiceDepart builds its popup items from this
     * list.
     */
    public List<DeviceInfo> listDevice = new ArrayList<>();
    public TeamHomePageResponse teamHome;
    /**
     * Holds the last device popup; each choiceDepart call replaces it.
     */
    YyrPlRightPopWindow popWindow;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentView.findViewById(R.id.yyl_pl_customer_layout).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.yyr_pl_iv_dp).setOnClickListener(this);
        yyr_pl_rlrefresh = fragmentView.findViewById(R.id.yyr_pl_rlrefresh);
        yyr_pl_rlrefresh.setOnClickListener(this);
        // Kept hidden until initDataMyTeam finds at least two teams.
        yyr_pl_rlrefresh.setVisibility(View.GONE);
        fragmentView.findViewById(R.id.yyr_pl_dp_title).setOnClickListener(this);
        fragmentView.findViewById(R.id.yyl_pl_des1).setOnClickListener(this);
        fragmentView.findViewById(R.id.yyl_pl_des2).setOnClickListener(this);
        // The empty-state view is added into the inherited container and initialised; its add and
        // create buttons are wired further down.
        View emptyView = View.inflate(mContext, R.layout.yyr_pl_empty_layout_noapp_people, null);
        yyr_pl_addempty.addView(emptyView);
        initEmptyView(emptyView);
        yyl_pl_des3 = fragmentView.findViewById(R.id.yyl_pl_des3);
        yyr_pl_llnum = fragmentView.findViewById(R.id.yyr_pl_llnum);
        yyl_pl_des3.setOnClickListener(this);
        fragmentView.findViewById(R.id.yyr_pl_search).setOnClickListener(this);
        yyr_pl_dp_title = fragmentView.findViewById(R.id.yyr_pl_dp_title);
        yyr_pl_iv_dp = fragmentView.findViewById(R.id.yyr_pl_iv_dp);
        fragmentView.findViewById(R.id.yyr_pl_rl_des).setOnClickListener(this);
        yyr_pl_dp_team_num = fragmentView.findViewById(R.id.yyr_pl_dp_team_num);
        yyr_pl_dp_manager_num = fragmentView.findViewById(R.id.yyr_pl_dp_manager_num);
        yyr_pl_dp_audit_num = fragmentView.findViewById(R.id.yyr_pl_dp_audit_num);
        yyr_pl_dp_notpass_num = fragmentView.findViewById(R.id.yyr_pl_dp_notpass_num);
        yyr_pl_tv_devicename = fragmentView.findViewById(R.id.yyr_pl_tv_devicename);
        yyr_pl_rldevices = fragmentView.findViewById(R.id.yyr_pl_rldevices);
        yyr_pl_tv_refresh = fragmentView.findViewById(R.id.yyr_pl_tv_refresh);
        yyr_pl_iv_device = fragmentView.findViewById(R.id.yyr_pl_iv_device);
        emptyView.findViewById(R.id.yyr_pl_addtoteam).setOnClickListener(this);
        emptyView.findViewById(R.id.yyr_pl_createteam).setOnClickListener(this);

        // Starts loading with an empty team id, so no explicit teamId is forwarded to the card
        // request.
        getAppList();
        initDataMyTeam("");
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own ids first; the branches below only react to ids this
        // screen wires.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.yyl_pl_colleague_layout) {// 同事
            Intent mIntent = new Intent(mContext, YyrPlColleagueMainActivity.class);
            mContext.startActivity(mIntent);
        } else if (id == R.id.yyr_pl_rldevices) {
            // This row has a click listener only while queryDevice has found at least one device.
            choiceDepart();
        } else if (id == R.id.yyr_pl_rlrefresh) {
            // The team picker needs at least one team; the row itself is only visible when there
            // are two or more.
            if (infos.size() > 0) {
                new YyrPlChoiceDepDialog(mContext, infos, this).show();
            }
        } else if (id == R.id.yyr_pl_dp_title || id == R.id.yyr_pl_iv_dp || id == R.id.yyr_pl_rl_des) {
            // Detail screens need a loaded team, so nothing opens while infos is empty; teamHome
            // is the last card response.
            if (infos.size() > 0) {
                Intent mIntent = new Intent(mContext, YyrPlDepartmentDetailActivity.class);
                mIntent.putExtra(YiYaoRenPlColleagueFragment.teamHomePageInfo, teamHome);
                mContext.startActivity(mIntent);
            }
        } else if (id == R.id.yyl_pl_des1) {// 成员
            // The intent is built before the check, but it is started only when infos is
            // non-empty.
            Intent mIntent = new Intent(mContext, YyrPlTeamMembersActivity.class);
            if (infos.size() > 0) {
                mIntent.putExtra(YiYaoRenPlColleagueFragment.teamHomePageInfo, teamHome);
                mContext.startActivity(mIntent);
            }
        } else if (id == R.id.yyl_pl_des2) {// 管理员
            if (infos.size() > 0) {
                Intent mIntent = new Intent(mContext, YyrPlManagerActivity.class);
                mIntent.putExtra(YiYaoRenPlColleagueFragment.teamHomePageInfo, teamHome);
                mContext.startActivity(mIntent);
            }
        } else if (id == R.id.yyl_pl_des3) {// 待审核
            if (infos.size() > 0) {
                Intent mIntent = new Intent(mContext, YyrPlTeamMembersWaitVerifyActivity.class);
                mIntent.putExtra(YiYaoRenPlColleagueFragment.teamHomePageInfo, teamHome);
                mContext.startActivity(mIntent);
            }
        } else if (id == R.id.yyr_pl_search) {// 搜索
            Intent mIntent = new Intent(mContext, YyrSearchTeamActivity.class);
            mContext.startActivity(mIntent);
        } else if (id == R.id.yyr_pl_addtoteam) {// 加入此团队
            // Joining a team opens the same search screen as the search button.
            Intent mIntent = new Intent(mContext, YyrSearchTeamActivity.class);
            mContext.startActivity(mIntent);
        } else if (id == R.id.yyr_pl_createteam) {// 创建团队
            Intent mIntent = new Intent(mContext, YyrPlCreateColleaguesTeamActivity.class);
            mContext.startActivity(mIntent);
        }
    }

    /**
     * Fetches the user's team list; temmid is passed on to initTeamHomeData as an explicit team to
     * switch to.
     */
    public void initDataMyTeam(final String temmid) {
        TeamNetUtils.initDataMyTeam(mContext, new TeamNetUtils.InterfaceGetData() {
            @Override
            public void getData(Object data) {
                List<YyrDepInfo> inifo = (ArrayList<YyrDepInfo>) data;
                // Cleared on every response so the list mirrors only the latest server result.
                infos.clear();
                if (inifo != null && inifo.size() > 0) {
                    if (!infos.contains(inifo)) {
                        infos.addAll(inifo);
                    }
                    // Shows the team count after the switch label, e.g. three teams give the label
                    // followed by " 3".
                    yyr_pl_tv_refresh.setText(mContext.getResources().getString(R.string.yyr_pl_switchteam_str) + " " + inifo.size());
                    yyr_pl_rlrefresh.setVisibility(View.VISIBLE);
                    // With exactly one team there is nothing to switch to, so the row is hidden
                    // again.
                    if (infos.size() == 1) {
                        yyr_pl_rlrefresh.setVisibility(View.GONE);
                    }
                } else {
                    yyr_pl_rlrefresh.setVisibility(View.GONE);
                    clearTeamForNoTeam();
                }
                // Runs in both branches; when infos is empty, contains fails and the plain card
                // query is used.
                initTeamHomeData(info, true, temmid);
            }
        });

    }

    /**
     * 获取团队信息 返回管理员人数，成员人数，
     *
     * @param info
     * @param isSwitch
     * @param temmid
     */
    public void initTeamHomeData(YyrDepInfo info, boolean isSwitch, String temmid) {
        // Stored before the request so the field reflects the requested team even if the call
        // fails.
        this.info = info;
        RequestParams.Builder pBuilder = RequestParams.builder();
        String access_token = DcUserDB.getToken();
        // The token is sent under both the hyphen and the underscore key.
        pBuilder.putParam("access-token", access_token);
        pBuilder.putParam("access_token", access_token);
        String urlString = "";
        // switchTeam is used only for a switch with a non-null info that is still in infos; e.g.
        // the first load has info null, so queryCardInfo is used.
        if (!isSwitch || info == null || !infos.contains(info)) {
            urlString = "/company/team/queryCardInfo";
        } else {
            urlString = "/company/team/switchTeam";
            // A non-empty temmid takes precedence over the id of info.
            if (TextUtils.isEmpty(temmid)) {
                pBuilder.putParam("teamId", info.id);
            } else {
                pBuilder.putParam("teamId", temmid);
            }
        }
        RequestBean.Builder builder = RequestBean.builder().setMethod("POST").setParams(pBuilder).setUrl(urlString);
        DcNet.with(this).doAsynRequest(builder, new NormalResponseCallback<TeamHomePageResponse>() {

            @Override
            public void onSuccessful(String responseBean, final TeamHomePageResponse data) {
                if (data != null) {
                    // The device query starts here, in parallel with the member query further
                    // down.
                    queryDevice(data.id);
                    // Resets every check flag and marks the entry whose id equals the response id;
                    // with duplicate ids the last match becomes info.
                    for (int i = 0; i < infos.size(); i++) {
                        infos.get(i).check = 0;
                        if (TextUtils.equals(infos.get(i).id, data.id)) {
                            infos.get(i).check = 1;
                            YiYaoRenPlColleagueFragment.this.info = infos.get(i);
                        }
                    }
                    yyr_pl_llnum.setVisibility(View.VISIBLE);
                    yyr_pl_rldevices.setVisibility(View.VISIBLE);
                    teamHome = data;
                    yyr_pl_dp_title.setText(data.teamName);
                    yyr_pl_dp_team_num.setText(data.memberCount + "");
                    yyr_pl_dp_manager_num.setText(data.managerCount + "");
                    yyr_pl_dp_audit_num.setText(data.waitVerifyCount + "");
                    yyr_pl_dp_notpass_num.setText(data.refusedCount + "");
                    ImageUtils.showHeadPic(yyr_pl_iv_dp, data.logoImage, mContext);
                    yyr_pl_dp_notpass_num.setText(data.refusedCount + "");
                    // Members are appended to peopleList, which is cleared only in refreshData and
                    // clearTeamForNoTeam.
                    initTeamMembersData(teamHome.id);
                    yyr_pl_rl_emptyView.setVisibility(View.GONE);
                    yyr_pl_empty_nocustomer.setVisibility(View.GONE);
                } else {
                    // A null card is treated like having no team.
                    clearTeamForNoTeam();
                }
                // Writes the raw response to standard error.
                System.err.println("ssssssssss=" + responseBean);
            }

            @Override
            public void onFailure(int errorCode, String message, String responseBean, ResponseBean<TeamHomePageResponse> entity) {
            }
        });
    }

    /**
     * Resets the screen to the no-team state: empty title, zero counts, device row hidden, empty
     * views shown and the member list cleared.
     */
    public void clearTeamForNoTeam() {
        infos.clear();
        yyr_pl_rldevices.setVisibility(View.GONE);
        yyr_pl_dp_title.setText("");
        yyr_pl_dp_team_num.setText("0");
        yyr_pl_dp_manager_num.setText("0");
        yyr_pl_dp_audit_num.setText("0");
        yyr_pl_dp_notpass_num.setText("0");
        ImageUtils.showHeadPic(yyr_pl_iv_dp, "", mContext);
        yyr_pl_dp_notpass_num.setText("0");
        yyr_pl_empty_nocustomer.setVisibility(View.VISIBLE);
        yyr_pl_rl_emptyView.setVisibility(View.VISIBLE);
        // The adapter is notified so the cleared list is redrawn.
        peopleList.clear();
        peopleAdapter.notifyDataSetChanged();
        // getAppList is called again after the reset.
        getAppList();
    }

    /**
     * 获取成员列表
     *
     * @param teamHomeid
     */
    public void initTeamMembersData(String teamHomeid) {
        // Loads members of the given team and appends them after a header row.
        TeamNetUtils.initTeamData(teamHomeid, new TeamNetUtils.InterfaceGetData() {

            @Override
            public void getData(Object data) {
                // A header row with type -101 is added first, even when the data is not a list or
                // is empty.
                YyrPlBasePersonData headerRow = new YyrPlBasePersonData();
                headerRow.type = -101;
                headerRow.name = "成员";
                peopleList.add(headerRow);
                if (data instanceof ArrayList) {
                    List<YyrPlBasePersonData> info = (ArrayList<YyrPlBasePersonData>) data;
                    if (info != null) {
                        // The wait-verify entry starts out invisible and is shown only if the
                        // current user appears with roleType 1 or 2.
                        yyl_pl_des3.setVisibility(View.INVISIBLE);
                        if (info != null && info.size() > 0) {
                            for (int i = 0; i < info.size(); i++) {
                                // Every member gets userType "16" before it is added.
                                info.get(i).userType = "16";
                                if (TextUtils.equals(info.get(i).userId, DcUserDB.getUserId()) && (info.get(i).roleType == 1 || info.get(i).roleType == 2)) {
                                    yyl_pl_des3.setVisibility(View.VISIBLE);
                                }
                            }
                            // The adapter is notified only when members were returned; a
                            // header-only append does not trigger a notify here.
                            peopleList.addAll(info);
                            peopleAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询设备
     */
    public void queryDevice(String teamId) {
        // Fetches the devices of a team and updates the device row.
        RequestParams.Builder pBuilder = RequestParams.builder();
        String access_token = DcUserDB.getToken();
        pBuilder.putParam("access-token", access_token);
        pBuilder.putParam("access_token", access_token);
        pBuilder.putParam("teamId", teamId);
        RequestBean.Builder builder = RequestBean.builder().setMethod("POST").setParams(pBuilder).setUrl("/company/team/queryDevices");
        DcNet.with(this).doAsynRequest(builder, new NormalResponseCallback<List<DeviceInfo>>() {
            @Override
            public void onSuccessful(String responseBean, List<DeviceInfo> data) {
                // The list is replaced on each successful response; null data leaves it empty.
                listDevice.clear();
                if (null != data) {
                    listDevice.addAll(data);
                }
                // With devices, the icon is shown and the row opens the popup; with none, the icon
                // is made invisible and the click listener is removed.
                if (listDevice.size() > 0) {
                    yyr_pl_iv_device.setVisibility(View.VISIBLE);
                    yyr_pl_rldevices.setOnClickListener(YiYaoRenPlColleagueFragment.this);
                } else {
                    yyr_pl_iv_device.setVisibility(View.INVISIBLE);
                    yyr_pl_rldevices.setOnClickListener(null);
                }
                // The count fills the format string, e.g. two devices give "2".
                yyr_pl_tv_devicename.setText(String.format(mContext.getString(R.string.yyr_pl_number_device), listDevice.size() + ""));
            }

            @Override
            public void onFailure(int errorCode, String message, String responseBean, ResponseBean<List<DeviceInfo>> entity) {
            }
        });
    }

    /**
     * 设备弹窗
     *
     * @return
     */
    public YyrPlRightPopWindow choiceDepart() {
        // One popup item per device, labelled with spliceInfo and shown with the device icon,
        // anchored below the device icon view.
        ArrayList<YyrPlRightPopWindow.Item> mItems = new ArrayList<YyrPlRightPopWindow.Item>();
        for (int i = 0; i < listDevice.size(); i++) {
            mItems.add(new YyrPlRightPopWindow.Item(listDevice.get(i).spliceInfo, R.drawable.yyr_pl_icon_shebei));
        }
        popWindow = new YyrPlRightPopWindow(mContext, mItems);
        popWindow.setOnItemClickListener(this).showAsDropDown(fragmentView.findViewById(R.id.yyr_pl_iv_device));
        return popWindow;
    }

    @Override
    public void onItemClick(int position, YyrPlRightPopWindow.Item item) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        // Pull-down reloads through refreshData with a fresh event.
        refreshData(new RefreshDataEvent());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
    }

    @Override
    public void refreshData(RefreshDataEvent events) {
        // Both lists are cleared first so the appended results of the reload are not duplicated.
        infos.clear();
        peopleList.clear();
        getAppList();
        // A type of 10001 reloads without a team id; any other type passes events.params through
        // as the team to switch to.
        if (events.type == 10001) {
            initDataMyTeam("");
        } else {
            initDataMyTeam(events.params);
        }
    }
}
