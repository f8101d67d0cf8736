/*
 * Reuses the member screen to list pending applications to join a team and accept them. Setting
 * mode 4 before super.onCreate matters because the parent's onCreate calls the overridden initData
 * here, which loads applications and then runs the parent's initData, where mode 4 skips the
 * member fetch. Each row's button accepts that applicant through TeamNetUtils.receiveInvate, and a
 * row tap opens the say-hello detail screen. A RefreshDataEvent of type 10007 reloads the list;
 * the EventBus registration happens after super.onCreate and is undone in onDestroy.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlPeopleAdapter;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.RefreshDataEvent;
import com.bellalia.yiyaorenProfessionLibrary.response.BaseResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.bellalia.yiyaorenProfessionLibrary.view.YyrPlRightPopWindow;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 团队成员列表
 */
public class YyrPlTeamMembersWaitVerifyActivity extends YyrPlTeamMembersActivity
        implements YyrPlRightPopWindow.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because the parent passes this value to the adapter and
        // to initData during that call.
        incluceWaitVarifyAndNowMember = 4;
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Replaces the title the parent set.
        setTitle(getString(R.string.yyr_pl_waitvefity_str));
        // Switches rows to the button layout after the parent set the no-button type.
        adapter.setType(YyrPlPeopleAdapter.Type.HAVEButton.getType());
    }


    @Override
    public void initData(String id) {
        // Clearing first lets an event-driven reload replace the rows rather than add duplicates.
        peopleList.clear();
        adapter.notifyDataSetChanged();
        showDilog();
        TeamNetUtils.initApplyTeamData(id, new TeamNetUtils.InterfaceGetData() {
            @Override
            public void getData(Object data) {
                /**申请入团队列表**/
                dismissDialog();
                // Null or non-List results leave the list empty, and the empty view is not updated
                // in that case.
                if (data != null) {
                    if (data instanceof List) {
                        List<YyrPlBasePersonData> peopleapplys = (List<YyrPlBasePersonData>) data;
                        if (peopleapplys != null) {
                            if (peopleapplys.size() > 0) {
                                for (int i = 0; i < peopleapplys.size(); i++) {
                                    // Type 2 marks an applicant; receiveInvate sets it to 1 once
                                    // accepted.
                                    peopleapplys.get(i).type = 2;
                                    peopleapplys.get(i).userType = "16";
                                }
                            }
                            // Applications go to the front of the list.
                            peopleList.addAll(0, peopleapplys);
                            adapter.notifyDataSetChanged();
                            showEmptyViewStr(peopleList, null);
                        }
                    }
                }
            }
        });
        // The button on each row accepts the applicant at that position.
        adapter.setOnButtonClickListener(new YyrPlPeopleAdapter.OnButtonCLick() {
            @Override
            public void setOnButtonClickListener(int position) {
                YyrPlBasePersonData yyrPlBasePersonData = peopleList.get(position);
                receiveInvate(yyrPlBasePersonData);
            }
        });
        // With mode 4 the parent skips the member fetch, notifies the adapter and installs the
        // select-toggle listener.
        super.initData(id);
        // Set after the parent's tap handler from onCreate; a tap opens the say-hello screen with
        // the applicant, its teamId taken from info and the apply invite type.
        adapter.setOnItemClickListener(new YyrPlPeopleAdapter.OnItemClick() {
            @Override
            public void setOnItemClickListener(int position) {
                YyrPlBasePersonData yyrPlBasePersonData = peopleList.get(position);
                Intent intent = new Intent(mThis, YyrPlTeamWaitVerifySayHelloActivity.class);
                yyrPlBasePersonData.teamId = info.id;
                intent.putExtra("inviteType", YyrPlInviteOneDetailActivity.inviteTypeEnum.APPLY_INVITE_TYPE.getInviteType());
                intent.putExtra("datadetail", yyrPlBasePersonData);
                mThis.startActivity(intent);
            }
        });
    }

    /**
     * 接纳新成员
     */
    public void receiveInvate(final YyrPlBasePersonData yyrPlBasePersonData) {
        showDilog();
        // The result arrives as a JSON string and is parsed into BaseResponse.
        TeamNetUtils.receiveInvate("1", yyrPlBasePersonData, new TeamNetUtils.InterfaceGetData() {
            @Override
            public void getData(Object data) {
                dismissDialog();
                if (data != null) {
                    if (data instanceof String) {
                        String jsonStr = (String) data;
                        BaseResponse baseResponse = GsonUtil.getGson().fromJson(jsonStr, BaseResponse.class);
                        // Any resultCode other than 1 only dismisses the dialog and leaves the row
                        // in place.
                        if (baseResponse.resultCode == 1) {//返回1为操作成功
                            yyrPlBasePersonData.type = 1;
                            // The row is removed by object, then an event with default fields is
                            // posted so other screens can refresh.
                            peopleList.remove(yyrPlBasePersonData);
                            showEmptyViewStr(peopleList, null);
                            EventBus.getDefault().post(new RefreshDataEvent());
                            ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_addother_success));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshDataEvent event) {
        // Only type 10007 triggers a reload, and only when info is set.
        if (event.type == 10007) {
            if (info != null) {
                initData(info.id);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate so the bus stops delivering events to this
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
