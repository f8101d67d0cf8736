/*
 * Searches circles by keyword and lists the results. forSearch remembers the key and calls
 * searchText, which sends a GET with the token and key and replaces searchList with the returned
 * circles. Pull-to-refresh runs the remembered search again. Tapping a result opens
 * CircleSimpleIntroductionActivity with the CircleEntity under DESTAIL_TAG, the same key
 * MumCircleMemberActivity reads, and the title button opens circle creation.
 */
package com.bellalia.mumcircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.mumcircle.adapter.RecomendAdapter;
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaorencommon.activity.SearchBaseActivity;
import com.bellalia.yiyaorencommon.adapter.SearchCommonAdapter;
import com.bellalia.yiyaorenim.R;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;

public class SearchCircleActivity extends SearchBaseActivity {
    /**
     * Intent extra key for a Serializable CircleEntity; other activities read the circle under
     * this name.
     */
    public static final String DESTAIL_TAG = "DETAILCIRCLE";
    LRecyclerView yyr_pl_recycleview;
    /**
     * Stays null until the first forSearch, so a pull-to-refresh before any search sends no
     * request.
     */
    private String lastSearchKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listViewType = 2;
        setContentView(R.layout.activity_searchcircle_mmc);
        setTitle("搜索");
        setRightText("创建圈子");
        searchAdapter = new RecomendAdapter(mThis, searchList);
        ((RecomendAdapter) searchAdapter).setShowRecommendStr(false);
        ((RecomendAdapter) searchAdapter).setShowDividerLine(false);
        // The list shows the RecomendAdapter through this wrapper, which provides the
        // pull-to-refresh and load-more behaviour of LRecyclerView.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(searchAdapter);
        yyr_pl_recycleview = findViewById(R.id.yyr_pl_recycleview);
        yyr_pl_recycleview.setLayoutManager(new GridLayoutManager(mThis, 1));
        yyr_pl_recycleview.setAdapter(mLRecyclerViewAdapter);
        yyr_pl_recycleview.setPullRefreshEnabled(true);
        yyr_pl_recycleview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page counter is reset and the last search, if any, is run again.
                pageIndex = 0;
                if (lastSearchKey != null) {
                    searchText(lastSearchKey);
                }
                // Runs right after searchText starts its asynchronous request, so the refresh
                // indicator stops before results arrive.
                yyr_pl_recycleview.refreshComplete(20);
            }
        });
        yyr_pl_recycleview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                for (int i = 0; i < 10; i++) {
                    CircleEntity entity = new CircleEntity();
                    entity.name = "" + i;
                    searchList.add(entity);
                }
                mLRecyclerViewAdapter.notifyDataSetChanged();
                yyr_pl_recycleview.refreshComplete(20);
            }
        });
        searchAdapter.setOnClickListener(new SearchCommonAdapter.setOnClickListener() {
            @Override
            public void onClick(Object item) {
                // Only CircleEntity items open the detail screen; other item types are ignored.
                if (item instanceof CircleEntity) {
                    CircleEntity entity = (CircleEntity) item;
                    Intent intent_ = new Intent(mThis, CircleSimpleIntroductionActivity.class);
                    intent_.putExtra(DESTAIL_TAG, entity);
                    startActivity(intent_);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title_save://新建圈子
                startActivity(new Intent(mThis, MUMCreateCircleActivity.class));
                break;
        }
    }

    @Override
    public void forSearch(String searchKey) {
        // Saved before searching so a later pull-to-refresh repeats this key.
        lastSearchKey = searchKey;
        searchText(searchKey);
    }

    /**
     * Shows the progress dialog, then sends the key and token as GET parameters. On success the
     * list is cleared and refilled, so a null result leaves it empty; on failure the earlier
     * results stay and only the dialog is dismissed.
     */
    public void searchText(String searchKey) {
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        String token1 = DcUserDB.getToken();
        builder.putParam("access-token", token1);
        builder.putParam("access_token", token1);
        builder.putParam("key", searchKey);
        RequestBean.Builder requestBeanBuilder = RequestBean.builder();
        requestBeanBuilder
                .setMethod("GET").setParams(builder)
                .setUrl("wjy-facade/circle/search");

        DcNet.with(this).doAsynRequest(requestBeanBuilder,
                new NormalResponseCallback<ArrayList<CircleEntity>>() {
                    @Override
                    public void onFailure(int errCode, String failMsg, String body, ResponseBean<ArrayList<CircleEntity>> responseBean) {
                        dismissDialog();
                    }

                    @Override
                    public void onSuccessful(String desc, ArrayList<CircleEntity> yyrContacts) {
                        // Clearing before adding means each search replaces the previous results
                        // instead of appending to them.
                        searchList.clear();
                        if (yyrContacts != null) {
                            searchList.addAll(yyrContacts);
                        }
                        searchAdapter.notifyDataSetChanged();
                        dismissDialog();
                    }
                });
    }
}
