/*
 * Shows the same-trade friend list on the base fragment's grid. It hides the colleague layout,
 * adds the empty-state layout and loads through TeamNetUtils.ColleagueListFriend. Loads start on
 * view creation, on pull-down and on each RefreshDataEvent, all through getData. Each response
 * rebuilds peopleList with a titled entry and the returned friends, updates the cached rows under
 * key "16", toggles the empty prompt and ends with getAppList.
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
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlAddSameTradeActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlAllInviteToFriendActivity;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class YiYaoRenPlSameTradeFragment extends YiYaoRenPlMainBaseFragment {


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentView.findViewById(R.id.yyl_pl_colleague_layout).setVisibility(View.GONE);
        View emptyView = View.inflate(mContext, R.layout.yyr_pl_empty_layout_noapp_people, null);
        yiyaoren_pl_tv_allpeople.setText(getResources().getString(R.string.yyr_newfriend));
        // This is attached before initEmptyView, which looks up most of the empty-state views
        // through fragmentView.
        yyr_pl_addemptylist.addView(emptyView);
        initEmptyView(emptyView);
        yyr_pl_empty_nocustomer.setVisibility(View.GONE);
        getData();
    }


    public void getData() {
        listFriend();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.yyl_pl_allfriend) {//查看所有好友列表
            Intent intent = new Intent(mContext, YyrPlAllInviteToFriendActivity.class);
            startActivity(intent);
        } else if (id == R.id.yye_pl_tv_empty) {
            startActivity(new Intent(mContext, YyrPlAddSameTradeActivity.class));
        }

    }

    /**
     * 获取好友列表
     */
    public void listFriend() {
        // A failed check only shows a toast; the request is still made.
        if (!NetUtil.checkNetworkEnable(mContext)) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.yyr_pl_net_err));
        }
        TeamNetUtils.ColleagueListFriend(new TeamNetUtils.InterfaceGetData() {
            @Override
            public void getData(Object data) {
                peopleList.clear();
                // data must be null or an ArrayList. A null response is handled the same as an empty
                // one.
                List<YyrPlBasePersonData> list = (ArrayList<YyrPlBasePersonData>) data;
                YyrPlPersonDao db = YyrPlPersonDao.getInstance();
                // The stored rows for key "16" are always deleted, but new rows are written only
                // when the response has items, so an empty or null response leaves none stored.
                db.deleteAllFriend("16");
                YyrPlBasePersonData baseBean = new YyrPlBasePersonData();
                baseBean.type = -101;
                baseBean.name = "同行好友";
                peopleList.add(baseBean);
                if (list != null && list.size() > 0) {
                    peopleList.addAll(list);
                    // The saved list includes the -101 title entry. getAppList runs later, so the
                    // app entries are not saved.
                    db.addAndUpdataDoctLis(peopleList, true, "16");
                    if (peopleAdapter != null) {
                        peopleAdapter.notifyDataSetChanged();
                        yye_pl_tv_empty.setVisibility(View.GONE);
                        yyr_pl_rl_emptyView.setVisibility(View.GONE);
                    }
                }
                // Size 1 means only the title entry was added, as with a null or empty response,
                // so the add-friend prompt is shown.
                if (peopleList.size() <= 1) {
                    if (yye_pl_tv_empty != null) {
                        yye_pl_tv_empty.setText(Html.fromHtml("您还没有好友，快去" + "<font color='#2594ff'>添加好友</font>" + "吧"));
                        yye_pl_tv_empty.setVisibility(View.VISIBLE);
                        yyr_pl_rl_emptyView.setVisibility(View.VISIBLE);
                    }
                }
                getAppList();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        // Unlike the customer screen, no notify follows the clear; the grid is rebound when
        // getAppList resets the adapter after the response.
        peopleList.clear();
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

}
