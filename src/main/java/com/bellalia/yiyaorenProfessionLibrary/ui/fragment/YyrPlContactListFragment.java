/*
 * Lists the signed-in user's teams, or shows a guest panel with a login link when the user is a
 * guest. The team list is a RecyclerView with vertical scrolling turned off, placed inside a
 * pull-to-refresh scroll view. teamList fetches the teams and replaces the contents of
 * teamAndPeopleList, the same list object the adapter holds, then notifies the adapter.
 * loginUserToken records the token last acted on. refreshData runs from onResume, and from
 * setUserVisibleHint once the view exists, and it reloads the teams and switches panels only when
 * the current token differs from that record.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.router.proxy.CommonPaths;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlContactAdapter;
import com.bellalia.yiyaorenProfessionLibrary.app.BaseFragment;
import com.bellalia.yiyaorenProfessionLibrary.app.YiyaorenlibraryLike;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class YyrPlContactListFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {


    RecyclerView yyr_pl_rc_contactlist;
    RelativeLayout yyr_common_guest_layout;
    public View fragmentView;
    public YyrPlContactAdapter peopleAdapter;
    /**
     * The adapter holds this same list object, so its contents are changed in place and the field
     * is never reassigned.
     */
    public List<TeamHomePageResponse> teamAndPeopleList = new ArrayList<>();
    PullToRefreshScrollView yyr_pl_main_pullrefresh;

    /**
     * Holds the token from the last load, so refreshData can tell when a different user has logged
     * in or out.
     */
    public String loginUserToken;
	RelativeLayout yyr_pl_rl_contactlist;
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.yyr_pl_contact_list_fragment, null);

        peopleAdapter = new YyrPlContactAdapter(mContext, teamAndPeopleList);
	    yyr_pl_rl_contactlist = (RelativeLayout) fragmentView.findViewById(R.id.yyr_pl_rl_contactlist);
        yyr_common_guest_layout = (RelativeLayout) fragmentView.findViewById(R.id.yyr_common_guest_layout);
	    yyr_pl_rc_contactlist = (RecyclerView) fragmentView.findViewById(R.id.yyr_pl_rc_contactlist);
		fragmentView.findViewById(R.id.yyr_common_tv_login).setOnClickListener(this);
	    yyr_pl_main_pullrefresh = (PullToRefreshScrollView) fragmentView.findViewById(R.id.yyr_pl_main_pullrefresh);
	    // Only pulling from the start is enabled, so onPullDownToRefresh is the gesture path.
	    yyr_pl_main_pullrefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	    yyr_pl_main_pullrefresh.setOnRefreshListener(this);
	    yyr_pl_rl_contactlist.setVisibility(View.VISIBLE);
        yyr_common_guest_layout.setVisibility(View.GONE);
	    // The token is recorded before the first load, so the refreshData call from the first
	    // onResume finds no change and does not reload again.
	    loginUserToken = UserInfo.getToken();
        if (com.bellalia.yiyaorencommon.UserInfo.isGuest()) {
            yyr_common_guest_layout.setVisibility(View.VISIBLE);
            yyr_pl_rl_contactlist.setVisibility(View.GONE);
        }
	    // Uses a single column with vertical scrolling turned off, so the outer pull-to-refresh
	    // scroll view does all the scrolling.
	    GridLayoutManager manager = new GridLayoutManager(getActivity(), 1){
		    @Override
		    public boolean canScrollVertically() {
			    //重写父类的canScrollVertically（）方法，返回false.让RecyclerView不可以垂直滑动
			    return false;
		    }
	    };
	    // The span size is 1 when getItemViewType returns normally and 4 when it throws.
	    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
		    @Override
		    public int getSpanSize(int position) {
			    try {
				    peopleAdapter.getItemViewType(position);
				    return 1;
			    } catch (Exception e) {
				    return 4;
			    }
		    }
	    });
	    yyr_pl_rc_contactlist.setLayoutManager(manager);
	    yyr_pl_rc_contactlist.setFocusableInTouchMode(false);
	    yyr_pl_rc_contactlist.requestFocus();
	    yyr_pl_rc_contactlist.setAdapter(peopleAdapter);
	    // First load; the results arrive asynchronously and fill the adapter's list.
	    teamList();
        return fragmentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.yyr_common_tv_login){
            // Started from the guest panel's login link.
            CommonPaths.Activity_Login.create().start(getContext());
        }
    }

    /**
     * 下拉刷新
     */

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads the teams and closes the refresh indicator after 3000 ms.
        teamList();
        // The refresh indicator closes on a fixed 3000 ms timer, whether or not the request has
        // finished.
        yyr_pl_main_pullrefresh.postDelayed(new Runnable() {

            @Override
            public void run() {
                yyr_pl_main_pullrefresh.onRefreshComplete();
            }
        }, 3000);
    }

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Reloads the teams but does not close the refresh indicator.
		teamList();
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // fragmentView is null until onCreateFragmentView runs, so this check stops refreshData
        // from touching views that do not exist yet.
        if (fragmentView != null) {
            refreshData();
        }
    }

    public void refreshData() {
        // TextUtils.equals treats two nulls as equal. For example, logging in after a guest
        // session changes the token, which triggers exactly one reload and a switch between
        // panels.
        if (!TextUtils.equals(loginUserToken, UserInfo.getToken())) {
            loginUserToken = UserInfo.getToken();
	        teamList();

            if (com.bellalia.yiyaorencommon.UserInfo.isGuest()) {
                yyr_common_guest_layout.setVisibility(View.VISIBLE);
                yyr_pl_rl_contactlist.setVisibility(View.GONE);
            } else {
                yyr_common_guest_layout.setVisibility(View.GONE);
                yyr_pl_rl_contactlist.setVisibility(View.VISIBLE);
            }
        }
        // Only changes the record if the token changed again after the block above read it.
        if (!TextUtils.equals(loginUserToken, UserInfo.getToken())) {
            loginUserToken = UserInfo.getToken();
        }

    }

    public class LitterAppBroadCastReceiver3 extends BroadcastReceiver {


        public LitterAppBroadCastReceiver3() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		// Returning to this screen checks for a token change made elsewhere, such as on the login
		// screen.
		refreshData();
	}


	public void teamList(){
		RequestParams.Builder mParams = RequestParams.builder();
		String token = DcUserDB.getToken();
		// The same token is sent under both the hyphen and the underscore parameter names.
		mParams.putParam("access-token", token);
		mParams.putParam("access_token", token);
		RequestBean.Builder requestBuilder = RequestBean.builder()
				.setMethod("GET")
				.setParams(mParams)
				.setUrl("/company/team/teamList");
		DcNet.with(YiyaorenlibraryLike.app)
				.doAsynRequest(requestBuilder, new NormalResponseCallback<List<TeamHomePageResponse>>() {

					@Override
					public void onSuccessful(String message, List<TeamHomePageResponse> data) {

						// A null body leaves the previously shown teams in place.
						if(data != null){
							// replace the previous result so a reload does not duplicate entries
							teamAndPeopleList.clear();
							teamAndPeopleList.addAll(data);
							peopleAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(int code, String message, String detail,
					                      ResponseBean<List<TeamHomePageResponse>> responseBean) {
					}
				});
	}
}
