/*
 * Shows a pull-to-refresh list of activity items fetched from the server, filtered by a status
 * given when the fragment is created. newInstance packs the status, company id, group id and app
 * type into the arguments, and initView reads them back into fields. Within this class,
 * requestList is reached only from the refresh listener, which onCreateView arms before switching
 * the layout into refreshing. Each response's items are copied into the one list the adapter was
 * built over, and the fragment then swaps between the list and the empty view. Tapping an item
 * either reports it through EventBus and closes the choosing screen, or opens the welcome screen.
 */
package com.bellalia.wwhappy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeRefreshLayout;
import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.common.bean.VChatRelativeEvent;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.adapter.HappyMainAdapter;
import com.bellalia.wwhappy.data.HappyActListResponse;
import com.bellalia.wwhappy.data.HappyItemModel;
import com.bellalia.wwhappy.utils.HappyConstants;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HappyMainFragment extends WWHappyBaseFragment{
    private Activity mActivity;
    private View mContentView;
    private RecyclerView mRecyclerView;
    /**
     * The adapter is constructed over this same list instance, so later clear and addAll calls
     * change what it shows; the field is never reassigned.
     */
    private ArrayList<HappyItemModel> mAdapterList = new ArrayList<>();
    private SwipeRefreshLayout mRefreshLayout;
    private View mEmptyView;
    private TextView mEmptyText;

    private HappyMainAdapter mAdapter;
    /**
     * These four fields are filled from the arguments in initView, so requestList must not run
     * before onCreateView.
     */
    private String searchStatus;
    private int appType;
    private String userCompanyId;
    private String groupID;

    /**
     * Fragment arguments are kept by the framework when the fragment is recreated, so the values
     * survive a configuration change.
     */
    public static HappyMainFragment newInstance(String queryStatus,int appType,
                                                String userCompanyId,String groupID) {
        Bundle arguments = new Bundle();
        arguments.putString("searchStatus", queryStatus);
        arguments.putString("userCompanyId", userCompanyId);
        arguments.putString("groupID", groupID);
        arguments.putInt("appType", appType);
        HappyMainFragment f = new HappyMainFragment();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context != null){
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_hapyy_main, container,false);
        initView();
        setListener();
        mRefreshLayout.setRefreshing(true);
        return mContentView;
    }

    /**
     * The RecyclerView, empty view and refresh layout found here are all used later by the
     * response callback and checkEmptyData.
     */
    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe_fresh_layout);
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mEmptyView = mContentView.findViewById(R.id.ll_empty);
        mEmptyText = (TextView) mContentView.findViewById(R.id.tv_empty);
        mEmptyText.setText("没有活动数据");

        searchStatus = getArguments().getString("searchStatus");
        userCompanyId = getArguments().getString("userCompanyId");
        groupID =  getArguments().getString("groupID");
        // getInt returns 0 when the key is absent, which selects the non-3 branch in requestList.
        appType =  getArguments().getInt("appType");

    }

    private void setListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the request removes stale rows while loading; if
                // the request then fails, the list stays empty and the empty view appears.
                mAdapterList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                requestList(0);
            }
        });
    }


    /**
     * Both branches register the same callback body; only the URL and the query parameters differ.
     */
    public void requestList(int type) {
        // App type 3 uses a different endpoint and also sends the company id and the group id.
        if(appType == 3){
            final String url = HappyConstants.getUrlHappyListWjy();
            QuiclyHttpUtils.createMap()
                    .get()
                    .put("searchStatus", searchStatus)
                    .put("companyId",userCompanyId)
                    .put("groupId",groupID)
                    .request(url, HappyActListResponse.class,new QuiclyHttpUtils.Callback<HappyActListResponse>() {
                        @Override
                        public void call(boolean isSuccess, HappyActListResponse response, String msg) {
                            // The callback does not branch on isSuccess; it stops both the refresh
                            // and load-more indicators in every case, and it only uses the data
                            // when the response and its data are non-null.
                            ProgressDialogUtil.dismiss(mDialog);
                            mRefreshLayout.setRefreshing(false);
                            mRefreshLayout.setLoadingMore(false);
                            if (response != null && response.data != null) {
                                HappyMainFragment.this.adapterMemberList(response.data);
                            }
                            // Runs even when nothing was added, so an empty or failed reply leaves
                            // the empty view showing.
                            checkEmptyData();
                        }
                    });
        }else{
            final String url = HappyConstants.getUrlHappyList();
            QuiclyHttpUtils.createMap()
                    .get()
                    .put("searchStatus", searchStatus)
                    .request(url, HappyActListResponse.class,new QuiclyHttpUtils.Callback<HappyActListResponse>() {
                        @Override
                        public void call(boolean isSuccess, HappyActListResponse response, String msg) {
                            ProgressDialogUtil.dismiss(mDialog);
                            mRefreshLayout.setRefreshing(false);
                            mRefreshLayout.setLoadingMore(false);
                            if (response != null && response.data != null) {
                                HappyMainFragment.this.adapterMemberList(response.data);
                            }
                            checkEmptyData();
                        }
                    });
        }

    }

    /**
     * Each visibility is changed only when it differs from the target state; exactly one of the
     * list and the empty view ends up visible.
     */
    private void checkEmptyData(){
        if(mAdapterList.size() > 0) {
            if(mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            if(mEmptyView.getVisibility() == View.VISIBLE) {
                mEmptyView.setVisibility(View.GONE);
            }
        } else {
            if(mRecyclerView.getVisibility() == View.VISIBLE) {
                mRecyclerView.setVisibility(View.GONE);
            }
            if(mEmptyView.getVisibility() != View.VISIBLE) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the number of items taken in, for example 5 for a five-item reply. A null or empty
     * list returns 0 and leaves mAdapterList untouched, so the list left cleared by onRefresh is
     * what checkEmptyData then sees.
     */
    private int adapterMemberList(ArrayList<HappyItemModel> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        mAdapterList.clear();
        mAdapterList.addAll(list);
        // The adapter and its click listener are created once, on the first non-empty result.
        // Later results reattach it to a recreated view if needed, then notify.
        if(mAdapter == null) {
            mAdapter = new HappyMainAdapter(mActivity, mAdapterList);
            mAdapter.setAppType(appType);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(Object item, View view, int position) {
                    // The listener receives a plain Object, so the cast is guarded.
                    if(item instanceof HappyItemModel){
                        HappyItemModel itemModel = (HappyItemModel) item;
                        Intent intent = new Intent();
                        intent.putExtra("wwhappy_id", itemModel.id);
                        intent.putExtra("userCompanyId", userCompanyId);
                        intent.putExtra("groupID", groupID);
                        intent.putExtra("appType", appType);
                        intent.setClass(mActivity,WWHappyWelcomeActivity.class);
                        // When the host is the choosing activity, the chosen id goes out as a
                        // VChatRelativeEvent of type 1 and the host closes instead of navigating.
                        if(mActivity instanceof WWHappyChooseActivity){
                            VChatRelativeEvent event = new VChatRelativeEvent(1);
                            event.id = itemModel.id;
                            EventBus.getDefault().post(event);
                            mActivity.finish();
                        }else {
                            // Started from the fragment with request code 1, so the result is
                            // delivered to this fragment's onActivityResult.
                            startActivityForResult(intent, 1);
                        }
                    }
                }
            });
        } else {
            if (mRecyclerView.getAdapter() != mAdapter) {
                mRecyclerView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }
        return list.size();
    }

}
