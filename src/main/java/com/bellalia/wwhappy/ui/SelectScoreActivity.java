/*
 * Lets the user pick a score table for one company and hands its id and name back to the calling
 * screen. onCreate reads userCompanyId, builds the views and adapter, then requests page 0. The
 * adapter's load-more callback raises pageIndex and requests again, so pageIndex is the cursor
 * shared by the list and the network callback. A pick comes either from tapping a row or from the
 * search screen started with request code 1. Both paths call setResult(RESULT_OK) with "scoreId"
 * and "scoreName" extras and finish.
 */
package com.bellalia.wwhappy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.adapter.SelectScoreAdapter;
import com.bellalia.wwhappy.data.HappySearchForm;
import com.bellalia.wwhappy.data.ScoreTableBean;
import com.bellalia.wwhappy.utils.HappyConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择得分表
 */
public class SelectScoreActivity extends BellaLiaBaseActivity {

    private LinearLayout searchScore;
    private ImageView backBtn;
    private RecyclerView rvList;
    private SelectScoreAdapter mScoreAdapter;
    private View notDataView;
    private List<ScoreTableBean> mTableBeans;
    /**
     * pageIndex starts at 0, which getdata treats as the first page, replacing rows instead of
     * appending them; pageSize 15 goes out with every request.
     */
    private int pageIndex, pageSize = 15;
    /**
     * scoreListId and scoreListName are only filled from the search screen's result.
     */
    private String scoreListId, scoreListName, userCompanyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_score);
        userCompanyId = getIntent().getStringExtra("userCompanyId");
        initView();
        // initView must run first, because getdata uses mScoreAdapter and notDataView.
        getdata();
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchScore = (LinearLayout) findViewById(R.id.search_score);
        searchScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SelectScoreActivity.this, SearchScoreListActivity.class);
                mIntent.putExtra("userCompanyId", userCompanyId);
                startActivityForResult(mIntent, 1);
            }
        });

        rvList = (RecyclerView) findViewById(R.id.rv_list);
        // Inflated against the list's parent with attachToRoot false, so it gets matching layout
        // params but only appears once set as the adapter's empty view.
        notDataView = getLayoutInflater().inflate(R.layout.wwh_comm_listview_empty, (ViewGroup) rvList.getParent(), false);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked, so any returned Intent with extras is
        // forwarded as this screen's result; a return without an Intent leaves the screen open.
        if (data != null) {
            if (data.getExtras() != null) {
                scoreListId = data.getExtras().getString("scoreId");
                scoreListName = data.getExtras().getString("scoreName");
                Intent intent = new Intent();
                intent.putExtra("scoreId", scoreListId);
                intent.putExtra("scoreName", scoreListName);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private void initAdapter() {
        // Rows arrive only through setNewData and addData in getdata.
        mScoreAdapter = new SelectScoreAdapter(R.layout.select_score_table_item, mTableBeans);
        // The next page is requested once the list scrolls within 8 rows of its end, before the
        // user reaches the bottom.
        mScoreAdapter.setPreLoadNumber(8);
        mScoreAdapter.setEnableLoadMore(true);
        mScoreAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request; onFailure lowers it again so a retry asks for the
                // same page.
                pageIndex++;
                getdata();
            }
        }, rvList);
        rvList.setAdapter(mScoreAdapter);

        mScoreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's own data list, which holds every page loaded so
                // far.
                ScoreTableBean itemBean = (ScoreTableBean) adapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("scoreId", itemBean.getUnionId());
                intent.putExtra("scoreName", itemBean.getTitle());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public void getdata() {
        // Without a company id no request is sent and only the empty view is shown.
        if (TextUtils.isEmpty(userCompanyId)) {
            mScoreAdapter.setEmptyView(notDataView);
            return;
        }
        String url = HappyConstants.getUrlHappyScoreList();
        HappySearchForm searchForm = new HappySearchForm();
        searchForm.setPageIndex(pageIndex);
        searchForm.setPageSize(pageSize);
        searchForm.setUserCompanyId(userCompanyId);

        RequestBean.Builder builder = new RequestBean.Builder();
        builder.setMethod("POST").setUrl(url).putParamJson(JSON.toJSONString(searchForm));

        DcNet.with(this).doAsynRequest(builder, new SimpleResponseCallback<String>() {
            @Override
            public void onSuccessful(String data, ResponseBean<String> bean) {
                // page.pageData is a JSON array string parsed into beans; a null or empty result
                // takes the else branch.
                ArrayList<ScoreTableBean> scoreBeans = (ArrayList<ScoreTableBean>) JSON.parseObject(bean.page.pageData, new TypeReference<List<ScoreTableBean>>() {});
                if (scoreBeans != null && scoreBeans.size() > 0) {
                    if (pageIndex == 0) {
                        mScoreAdapter.setNewData(scoreBeans);
                    } else {
                        mScoreAdapter.addData(scoreBeans);
                    }
                    // pageIndex is zero-based and pageCount is a count, so with pageCount 3, pages
                    // 0 and 1 call loadMoreComplete and page 2 calls loadMoreEnd; passing true on
                    // page 0 hides the end footer when one page holds everything.
                    if (pageIndex < bean.page.pageCount - 1) {
                        mScoreAdapter.loadMoreComplete();
                    } else {
                        mScoreAdapter.loadMoreEnd(pageIndex == 0);
                    }
                } else {
                    // An empty or missing page leaves the rows as they are and ends loading. On
                    // page 0 the empty view is shown.
                    if (pageIndex == 0) {
                        mScoreAdapter.setEmptyView(notDataView);
                    }
                    mScoreAdapter.notifyDataSetChanged();
                    mScoreAdapter.loadMoreEnd(pageIndex == 0);
                }
            }

            @Override
            public void onFailure(int code, String msg, String errorMsg, ResponseBean<String> bean) {
                // The empty view is set only when no rows are loaded yet; rows already shown stay.
                if (mScoreAdapter.getData() == null || mScoreAdapter.getData().size() < 1) {
                    mScoreAdapter.setEmptyView(notDataView);
                }
                // Steps back so the next load-more asks for the failed page again; page 0 never
                // goes below zero.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                mScoreAdapter.loadMoreFail();
            }
        });
    }

}
