/*
 * Shows a paged list of friend applications inside a pull-to-refresh scroll view, loaded from the
 * /health/user/my/friendApply/page endpoint. onCreate wires the adapter to the shared list field,
 * sets the title and loads the first page. Pulling down resets pageIndex to 0 and reloads; pulling
 * up requests whatever page pageIndex currently points at. The success callback alone fills the
 * list and advances pageIndex, so both gestures depend on it. While the activity is registered on
 * EventBus, incoming YyrPlBasePersonData events update the status of the matching row.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlAllInviteAdapter;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.EmptyViewDes;
import com.bellalia.yiyaorenProfessionLibrary.response.BaseResponse;
import com.bellalia.yiyaorenProfessionLibrary.view.EmptyViewUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YyrPlAllInviteToFriendActivity extends PlBaseActivity {

    RecyclerView yyr_pl_allinvitelistRecycleView;
    /**
     * Backing list shared with the adapter by reference; it is cleared and refilled in place, so
     * the adapter never needs a new list.
     */
    ArrayList<YyrPlBasePersonData> list;
    YyrPlAllInviteAdapter allInviteAdapter;
    /**
     * Index of the next page to request; starts at 0, is reset to 0 by pull-down and is only moved
     * forward by the success callback.
     */
    public int pageIndex;
    public int pageSize = 20;
    PullToRefreshScrollView pullto_scrollview;
    String tagName;
    /**
     * Read once when the activity is constructed; sent as the friendType query parameter and
     * stamped onto every loaded row's userType.
     */
    String friendType = UserInfoUtils.getUserType();//查看自己发送的。我好友

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_pl_allinvite_listactivity);
        EventBus.getDefault().register(this);
        yyr_pl_allinvitelistRecycleView = (RecyclerView) findViewById(R.id.yyr_pl_allinvitelist);
        tagName = getIntent().getStringExtra("TAG");

        list = new ArrayList<>();
        allInviteAdapter = new YyrPlAllInviteAdapter(this, list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            //移除滑动事件，是RecyclerView嵌入ScrollView后，RecyclerView不显示。
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        pullto_scrollview = (PullToRefreshScrollView) findViewById(R.id.pullto_scrollview_my);
        pullto_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        pullto_scrollview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Resetting to 0 makes the success callback clear the list before adding,
                        // so the reload replaces rows rather than appending to them.
                        pageIndex = 0;
                        allInvitelistFriend();

                        // The indicator is dismissed after 2000 ms whether or not the request has
                        // finished; onFailure does not call onRefreshComplete, so on errors this
                        // delayed call is what stops the spinner.
                        pullto_scrollview.getRefreshableView().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Call onRefreshComplete when the list has been refreshed.
                                        pullto_scrollview.onRefreshComplete();
                                    }
                                }, 2000);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // No index change here: the request uses whatever pageIndex the last
                        // successful response left behind.
                        allInvitelistFriend();
                        pullto_scrollview.getRefreshableView().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Call onRefreshComplete when the list has been refreshed.
                                        pullto_scrollview.onRefreshComplete();
                                    }
                                }, 2000);
                    }
                });
        yyr_pl_allinvitelistRecycleView.setFocusableInTouchMode(false);
        yyr_pl_allinvitelistRecycleView.requestFocus();
        yyr_pl_allinvitelistRecycleView.setLayoutManager(linearLayoutManager);
        yyr_pl_allinvitelistRecycleView.setAdapter(allInviteAdapter);
        EmptyViewDes em = new EmptyViewDes();
        em.textDes = R.string.yyr_pl_not_frined_inviterecord;
        // emptyView is a base-class field; it starts hidden and is only shown after a response
        // leaves the list empty.
        emptyView =   EmptyViewUtils.setEmptyViewTextImage(this,em);
        emptyView.setVisibility(View.GONE);
        // The title is yyr_newfriend when the current user type equals the friendType captured at
        // construction, otherwise all_invited.
        if (TextUtils.equals(UserInfoUtils.getUserType(), friendType)) {
            setTitle(R.string.yyr_newfriend);
        } else {
            setTitle(R.string.all_invited);
        }
        getData();

    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    public void getData() {
        allInvitelistFriend();
    }

    /**
     * 初始化指定类型的人员信息
     */
    public void allInvitelistFriend() {
        RequestParams.Builder params = RequestParams.builder();
        String accessToken = DcUserDB.getToken();
        // The same token is sent under both the hyphenated and the underscored key.
        params.putParam("access-token", accessToken);
        params.putParam("access_token", accessToken);
        params.putParam("pageIndex", pageIndex);
        params.putParam("pageSize", pageSize);
        params.putParam("friendType", friendType);
        RequestBean.Builder requestbuilder = RequestBean.builder().setMethod("GET").setParams(params)
                .setUrl("/health/user/my/friendApply/page");

        DcNet.with(YyrPlAllInviteToFriendActivity.this).doAsynRequest(requestbuilder, new NormalResponseCallback<List<YyrPlBasePersonData>>
                () {
            @Override
            public void onFailure(int errorCode, String errorMessage, String errorDetail, ResponseBean<List<YyrPlBasePersonData>> responseBean) {
                dismissDialog();
                ToastUtil.show(mThis, errorMessage);
            }

            @Override
            public void onSuccessful(String responseJson, List<YyrPlBasePersonData> resultData) {
                System.err.println("ssssssssss=" + responseJson);
                dismissDialog();
                pullto_scrollview.onRefreshComplete();
                // The raw JSON is parsed a second time into BaseResponse only to read the paging
                // info (data.pageIndex, data.pageCount), which the resultData list does not carry.
                BaseResponse bs = GsonUtil.getGson().fromJson(responseJson, BaseResponse.class);
                // Checked before pageIndex is advanced below, so it still reflects the page that
                // was requested: a page-0 answer replaces the list, while later pages append.
                if (pageIndex == 0) {
                    list.clear();
                }
                // Advances only while another page exists: a response with pageIndex 0 and
                // pageCount 3 gives 0+1 <= 3, so the next pull-up asks for page 1; when
                // pageIndex+1 exceeds pageCount the value is left unchanged.
                if (bs.data != null && (bs.data.pageIndex + 1 <= bs.data.pageCount)) {
                    pageIndex = bs.data.pageIndex + 1;
                }
                if (resultData != null) {
                    for (int i = 0; i < resultData.size(); i++) {
                        // Each row is tagged with friendType before it joins the shared list.
                        resultData.get(i).userType = friendType;
                    }
                    list.addAll(resultData);
                }

                allInviteAdapter.notifyDataSetChanged();
                // The empty state is decided after every successful response, including a page-0
                // reload that returned nothing.
                if (list == null || list.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the list and adapter can be touched directly. Matching uses
     * indexOf, which relies on YyrPlBasePersonData.equals. Only the status field is copied onto
     * the existing row, and events for rows not in the list are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(YyrPlBasePersonData basePersonData) {
        if (list != null && basePersonData != null) {
            int i = list.indexOf(basePersonData);
            if (i >= 0) {
                YyrPlBasePersonData bp = list.get(i);
                bp.status = basePersonData.status;
                list.set(i, bp);
                allInviteAdapter.notifyDataSetChanged();
            }
        }
    }
}
