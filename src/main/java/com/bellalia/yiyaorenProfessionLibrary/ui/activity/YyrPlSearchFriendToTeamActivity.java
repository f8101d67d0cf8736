/*
 * Searches a list of people already held by the base activity and lets the user pick one to invite
 * into a team. forSearch filters peopleList by name into doctorsSelect, which the adapter shows.
 * itemClick opens the invite detail screen for a person whose status is "1" or "2" and then closes
 * this screen. Pull-to-refresh is turned off in initView, so the two refresh callbacks are left
 * empty.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class YyrPlSearchFriendToTeamActivity extends YyrPlIAddColleagueActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_pl_searchteammember);
        // initView must follow setContentView, because it looks up the list and the clear button
        // in that layout.
        initView();
        initEmptyView(true);
        adapter.setType(2);
        listview.setAdapter(adapter);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void forSearch(String searchStr) {
        // Each search starts from an empty result, so matches from the previous query never
        // linger. An empty searchStr matches every name, because String.contains("") is true.
        doctorsSelect.clear();
        for (int i = 0; i < peopleList.size(); i++) {
            if (peopleList.get(i).name.contains(searchStr)) {
                peopleList.get(i).userType = "16";
                doctorsSelect.add(peopleList.get(i));
            }
        }
        showEmptyView(doctorsSelect, searchStr);
        adapter.notifyDataSetChanged();

    }


    @Override
    public void itemClick(BaseSearch item) {
        if (item instanceof YyrPlBasePersonData) {
            YyrPlBasePersonData person = (YyrPlBasePersonData) item;
            if (TextUtils.equals("1", person.status) || TextUtils.equals("2", person.status)) {
                Intent intent = new Intent(mThis, YyrPlInviteApplyToTeamOneDetailActivity.class);
                intent.putExtra("inviteType", YyrPlInviteOneDetailActivity.inviteTypeEnum.MANAGER_INVITE_OTHER_TYPE.getInviteType());
                intent.putExtra("datadetail", person);
                // The applyId is written into the shared info object before it is attached, so the
                // detail screen receives the chosen person's id along with the page info.
                info.applyId = person.id;
                intent.putExtra("pageInfo", info);
                startActivityForResult(intent, 300);
                finish();
            }
        }

    }

    @Override
    public void initView() {
        super.initView();
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        listview.setOnRefreshListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        et_search.setHint(R.string.yyr_pl_inputname);
    }
}
