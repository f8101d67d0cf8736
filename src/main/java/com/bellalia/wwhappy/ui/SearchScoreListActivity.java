/*
 * Lets the user search score tables by keyword and pick one, returning its union id and title to
 * the caller. Entering a keyword stores it, resets the page to 0 and calls getdata, while the
 * adapter's load-more callback advances the page and calls getdata again. getdata posts a JSON
 * form with the page, the page size, the company id and the keyword. On success, page 0 replaces
 * the rows and later pages append, and pageCount decides whether more can load. On failure the
 * page number is stepped back, so pageIndex and searchKey are the state these paths share.
 */
package com.bellalia.wwhappy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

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
import com.bellalia.wwhappy.widget.SearchLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchScoreListActivity extends BellaLiaBaseActivity {
    private SearchLayout msearchlayout;
    private RecyclerView rvList;
    private SelectScoreAdapter mScoreAdapter;
    private List<ScoreTableBean> mTableBeans = new ArrayList<>();
    /**
     * Zero-based page number sent to the server; it starts at 0.
     */
    private int pageIndex;
    private int pageSize = 15;
    /**
     * Inflated with the list's parent only for layout params and not attached; the adapter shows
     * it as its empty view.
     */
    private View notDataView;
    /**
     * Sent as both kw and keyword in the form, and passed to the adapter after each non-empty
     * page.
     */
    String searchKey;
    private String userCompanyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_score_list);
        // When this extra is missing or empty, getdata shows the empty view without making a
        // request.
        userCompanyId = getIntent().getStringExtra("userCompanyId");
        initView();
    }

    private void initView(){
        msearchlayout = (SearchLayout) findViewById(R.id.msearchlayout);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        notDataView = getLayoutInflater().inflate(R.layout.wwh_comm_listview_empty, (ViewGroup) rvList.getParent(), false);


        initAdapter();
        msearchlayout.initData(new SearchLayout.setSearchCallBackListener() {
            @Override
            public void SaveOldData(ArrayList<String> listString) {

            }

            @Override
            public void ClearOldData() {

            }

            @Override
            public void Search(String keyword) {
                searchKey=keyword;
                // a new keyword starts again from the first page
                pageIndex = 0;
               getdata();
            }

            @Override
            public void Back() {
                finish();
            }
        });

    }

    private void initAdapter() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        mScoreAdapter = new SelectScoreAdapter(R.layout.select_score_table_item,mTableBeans);
        // With a pre-load number of 8, load-more is requested before the user scrolls to the very
        // last row.
        mScoreAdapter.setPreLoadNumber(8);
        mScoreAdapter.setEnableLoadMore(true);
        mScoreAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request, and onFailure undoes the increment.
                pageIndex++;
               getdata();
            }
        }, rvList);
        rvList.setAdapter(mScoreAdapter);
        mScoreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which holds every page loaded
                // so far.
                ScoreTableBean bean = (ScoreTableBean) adapter.getData().get(position);
                Intent intent  = new Intent();
                intent.putExtra("scoreId",bean.getUnionId());
                intent.putExtra("scoreName",bean.getTitle());
                // The caller receives the union id and the title under scoreId and scoreName.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }


    public void getdata() {
        if(TextUtils.isEmpty(userCompanyId)){
            mScoreAdapter.setEmptyView(notDataView);
            return;
        }
        String url = HappyConstants.getUrlHappyScoreList();
        HappySearchForm form = new HappySearchForm();
        form.setPageIndex(pageIndex);
        form.setPageSize(pageSize);
        form.setUserCompanyId(userCompanyId);
        form.setKw(searchKey);
        form.setKeyword(searchKey);
        RequestBean.Builder builder = new RequestBean.Builder()
                .setMethod("POST")
                .setUrl(url)
                .putParamJson(JSON.toJSONString(form));
        DcNet.with(this).doAsynRequest(builder, new SimpleResponseCallback<String>() {
            @Override
            public void onSuccessful(String body, ResponseBean<String> responseBean) {
                // The rows arrive as a JSON string in page.pageData and are parsed into the bean
                // list, so the response must carry a page object.
                List<ScoreTableBean> list = JSON.parseObject(responseBean.page.pageData, new TypeReference<List<ScoreTableBean>>() {
                });
                if(list!=null&&list.size()>0){
                    mScoreAdapter.setKeyword(searchKey);
                    // Page 0 replaces everything, which also drops rows left from an earlier
                    // keyword.
                    if(pageIndex==0){
                        mScoreAdapter.setNewData(list);
                    }else{
                        mScoreAdapter.addData(list);
                    }
                    // With pageCount 3, pages 0 and 1 allow more loading and page 2 ends it; when
                    // page 0 is already the last page, loadMoreEnd(true) hides the load-more
                    // footer.
                    if(pageIndex < responseBean.page.pageCount - 1){
                        mScoreAdapter.loadMoreComplete();
                    }
                    else{
                        mScoreAdapter.loadMoreEnd(pageIndex==0);
                    }
                }else{
                    // An empty first page clears the rows and shows the empty view; an empty later
                    // page only ends loading.
                    if(pageIndex==0){
                        mScoreAdapter.setNewData(new ArrayList<ScoreTableBean>());
                        mScoreAdapter.setEmptyView(notDataView);
                        mScoreAdapter.notifyDataSetChanged();
                    }
                    mScoreAdapter.loadMoreEnd(pageIndex==0);
                }
                mScoreAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String errorMsg, String body, ResponseBean<String> responseBean) {
                // The empty view is used only when nothing has been loaded, so rows already shown
                // stay visible after a later page fails.
                if(mScoreAdapter.getData()==null||mScoreAdapter.getData().size()<1){
                    mScoreAdapter.setEmptyView(notDataView);
                }
                // the failed page is requested again on retry
                if(pageIndex>0){
                    pageIndex--;
                }
                // Puts the adapter's load-more footer into its failed state.
                mScoreAdapter.loadMoreFail();
            }
        });
    }
}
