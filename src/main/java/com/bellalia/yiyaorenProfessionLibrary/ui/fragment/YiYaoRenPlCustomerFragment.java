/*
 * Shows the customer list screen on the base fragment's grid and empty-state views, and loads the
 * list through TeamNetUtils.doctorListFriend. A load runs when the view is created, on pull-down
 * and on each RefreshDataEvent that the base fragment relays, and every path goes through getData.
 * Each response clears peopleList and adds a titled entry plus the returned items. It then toggles
 * the empty prompt, replaces the cached rows under key "3" in YyrPlPersonDao and ends with
 * getAppList.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.dao.YyrPlPersonDao;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.RefreshDataEvent;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.SearchDoctorHospitalActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlAllInviteDoctorToFriendActivity;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class YiYaoRenPlCustomerFragment extends YiYaoRenPlMainBaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentView.findViewById(R.id.yyl_pl_colleague_layout).setVisibility(View.GONE);
        yiyaoren_pl_tv_allpeople.setText(getText(R.string.yyr_pl_newcustomer));
        View emptyView = View.inflate(mContext, R.layout.yyr_pl_empty_layout_noapp_people, null);
        // The empty layout must be attached before initEmptyView, because that method looks up
        // three of its views through fragmentView.
        yyr_pl_addemptylist.addView(emptyView);
        initEmptyView(emptyView);
        yyr_pl_iv_empty.setBackgroundResource(R.drawable.yyr_pl_customer_noteamdata);
        yyr_pl_empty_nocustomer.setVisibility(View.GONE);
        getData();
    }

    public void getData() {
        doctorListFriend();
    }

    /**
     * 获取客户列表
     */
    public void doctorListFriend() {
        // A failed check only shows a toast; the request below is still sent.
        if (!NetUtil.checkNetworkEnable(mContext)) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.yyr_pl_net_err));
        }
        TeamNetUtils.doctorListFriend(mContext, new TeamNetUtils.InterfaceGetData() {
            @Override
            public void getData(Object data) {
                // If data is not a List, the list stays cleared and nothing else in this callback
                // runs.
                peopleList.clear();
                if (data instanceof List) {
                    List<YyrPlBasePersonData> list = (List<YyrPlBasePersonData>) data;
                    YyrPlBasePersonData baseBean = new YyrPlBasePersonData();
                    baseBean.type = -101;
                    baseBean.name = mContext.getResources().getString(R.string.yyr_pl_mycustomer);
                    peopleList.add(baseBean);
                    if (list.size() > 0) {
                        peopleList.addAll(list);
                        peopleAdapter.notifyDataSetChanged();
                        yye_pl_tv_empty.setVisibility(View.GONE);
                        yyr_pl_rl_emptyView.setVisibility(View.GONE);
                    }
                    // An empty response leaves only the -101 title entry, size 1, so the prompt is
                    // shown; notify was skipped above, and getAppList's setAdapter rebinds the
                    // grid afterwards.
                    if (peopleList.size() <= 1) {
                        yye_pl_tv_empty.setText(Html.fromHtml("您还没有客户，快去" + "<font color='#2594ff'>添加客户</font>" + "吧"));
                        yye_pl_tv_empty.setVisibility(View.VISIBLE);
                        yyr_pl_rl_emptyView.setVisibility(View.VISIBLE);
                    }
                    YyrPlPersonDao db = YyrPlPersonDao.getInstance();
                    // The same key "3" is used to delete and to add, so the stored rows are
                    // replaced rather than appended. This runs before getAppList, so the app
                    // entries are not stored.
                    db.deleteAllFriend("3");
                    db.addAndUpdataDoctLis(peopleList, true, "3");
                    getAppList();
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        // Clearing and notifying removes the old rows at once while the new request runs; the base
        // call has already scheduled the spinner to close after three seconds.
        peopleList.clear();
        peopleAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
    }

    @Override
    public void refreshData(RefreshDataEvent event) {
        peopleList.clear();
        getData();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The listener for this button is set in the base onCreateFragmentView, and the one for
        // the empty prompt in initEmptyView.
        if (id == R.id.yyl_pl_allfriend) {
            //进入所有客户界面
            Intent intent = new Intent(mContext, YyrPlAllInviteDoctorToFriendActivity.class);
            startActivity(intent);
        } else if (id == R.id.yye_pl_tv_empty) {
            //搜索，添加客户
            Intent intent = new Intent(mContext, SearchDoctorHospitalActivity.class);
            startActivity(intent);
        }
    }
}
