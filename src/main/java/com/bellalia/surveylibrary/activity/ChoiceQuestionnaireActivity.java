/*
 * Lists questionnaires in a pull-to-refresh list, paging through a POST to
 * /micro-components/bizTagRes/query filtered by four tag-ID lists from the launching intent.
 * Pull-down resets to page 0 and reloads, pull-up asks for the next page, and each successful page
 * with rows is appended and advances pageIndex. The search screen gets the same tag lists, and
 * tapping an item opens its detail. Both are started for result, and an OK result from either also
 * closes this screen. Failures and an empty first page show the empty layout.
 */
package com.bellalia.surveylibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.surveylibrary.adapter.ChoiceQuestionnaireAdapter;
import com.bellalia.surveylibrary.common.BaseActivity;
import com.bellalia.surveylibrary.model.QuestionnaireListResponse;
import com.bellalia.surveylibrary.model.QuestionnaireModel;
import com.example.surveylibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;

/**
 * @describe 问卷调查
 */
public class ChoiceQuestionnaireActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<RecyclerView>{
    /**
     * Shared by the search and detail launches; onActivityResult finishes this screen on a
     * RESULT_OK returned under it.
     */
    private static final int REQUEST_CODE_FOR_CLOSE = 101;
    protected ImageView backBtn;
    protected ImageView searchBtn;
    protected PullToRefreshRecyclerView recyclerView;
    protected ImageView emptyImg;
    protected TextView emptyTxt;
    protected LinearLayout emptyLayout;
    private int pageSize = 20;
    /**
     * Next page to request, starting at 0; it advances only after a page with rows arrives.
     */
    private int pageIndex = 0;

    /**
     * Each list is null when the intent lacks its extra, and the request then sends an empty list.
     * dbhTagIdList and qbhTagIdList are sent under the keys dblTagIdList and qblTagIdList.
     */
    private ArrayList<String> dwhTagIdList;
    private ArrayList<String> qwhTagIdList;
    private ArrayList<String> dbhTagIdList;
    private ArrayList<String> qbhTagIdList;
    private ChoiceQuestionnaireAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_choice_questionnaire);
        Intent intent = getIntent();
        dwhTagIdList = intent.getStringArrayListExtra("extra_need_show_tag_list");
        qwhTagIdList = intent.getStringArrayListExtra("extra_all_tag_list");
        dbhTagIdList = intent.getStringArrayListExtra("extra_need_show_tag_list_black");
        qbhTagIdList = intent.getStringArrayListExtra("extra_all_tag_list_black");
        // initData sends the first request here, before initView assigns recyclerView and adapter,
        // which the response callback reads.
        initData();
        initView();
        setListener();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
        }else if (view.getId() == R.id.search_btn) {
            Intent searchIntent = new  Intent(ChoiceQuestionnaireActivity.this,SearchQuestionnaireActivity.class);
            searchIntent.putStringArrayListExtra("extra_need_show_tag_list",dwhTagIdList);
            searchIntent.putStringArrayListExtra("extra_all_tag_list",qwhTagIdList);
            searchIntent.putStringArrayListExtra("extra_need_show_tag_list_black",dbhTagIdList);
            searchIntent.putStringArrayListExtra("extra_all_tag_list_black",qbhTagIdList);
            startActivityForResult(searchIntent,REQUEST_CODE_FOR_CLOSE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return leaves this screen open; only RESULT_OK with the shared request code
        // finishes it.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_FOR_CLOSE:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        getQuestionnaireList();
    }


    private void initData() {
        // The progress dialog shown here is dismissed in the request callback on both success and
        // failure.
        ProgressDialogUtil.show(mDialog);
        refreshData();
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        searchBtn = (ImageView) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);
        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recycler_view);
        // BOTH enables pull-down refresh and pull-up paging, routed to the two listener methods
        // above.
        recyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView.setOnRefreshListener(this);
        RecyclerView mRecyclerView = recyclerView.getRefreshableView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ChoiceQuestionnaireAdapter(this);
        mRecyclerView.setAdapter(adapter);
        emptyImg = (ImageView) findViewById(R.id.empty_img);
        emptyTxt = (TextView) findViewById(R.id.empty_txt);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        setEmptyView(false);

    }

    private void setListener() {
        adapter.setOnItemListener(new ChoiceQuestionnaireAdapter.OnItemListener() {
            @Override
            public void onItemSelected(int position) {
                // The position indexes the adapter list directly; an empty or missing list makes
                // the tap do nothing.
                if (adapter == null || adapter.getList() == null || adapter.getList().size() == 0)return;
                final QuestionnaireModel model = adapter.getList().get(position);
                if (model == null)return;
                Intent intent = new Intent(ChoiceQuestionnaireActivity.this,QuestionnaireDetailActivity.class);
                intent.putExtra("extra_id", model.getId());
                intent.putExtra("extra_is_list",true);
                // The detail screen is flagged with extra_is_list true, and its OK result closes
                // this list too.
                startActivityForResult(intent,REQUEST_CODE_FOR_CLOSE);
            }
        });
    }

    private void setEmptyView(boolean isShow){
        emptyLayout.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    private void refreshData(){
        // Resetting to 0 makes the next successful response replace the list instead of appending
        // to it.
        pageIndex = 0;
        getQuestionnaireList();
    }
    /**
     * On page 0 the empty layout is shown. On later pages a "no more data" toast appears and the
     * rows already loaded stay.
     */
    private void requestNoData(){
        if (pageIndex == 0) {
            setEmptyView(true);
        }else {
            if (pageIndex != 0) {
                ToastUtil.showToast(ChoiceQuestionnaireActivity.this, getResources().getString(R.string.no_more_data));
            }else if (pageIndex == 0) {
                if (adapter != null) {
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
    private void getQuestionnaireList(){
        // Page numbers go out as strings, with bizResType "0" and an empty keyword.
        QuiclyHttpUtils.createMap().post()
                .put("pageIndex", pageIndex + "")
                .put("pageSize", pageSize + "")
                .put("bizResType", "0")
                .put("dwhTagIdList", dwhTagIdList != null && dwhTagIdList.size() != 0?dwhTagIdList:new ArrayList<String>())
                .put("qwhTagIdList", qwhTagIdList != null && qwhTagIdList.size() != 0?qwhTagIdList:new ArrayList<String>())
                .put("dblTagIdList", dbhTagIdList != null && dbhTagIdList.size() != 0?dbhTagIdList:new ArrayList<String>())
                .put("qblTagIdList", qbhTagIdList != null && qbhTagIdList.size() != 0?qbhTagIdList:new ArrayList<String>())
                .put("kw", "")
                .toRequestJson().request("/micro-components/bizTagRes/query", QuestionnaireListResponse.class, new QuiclyHttpUtils.Callback<QuestionnaireListResponse>() {
            @Override
            public void call(boolean successful, QuestionnaireListResponse questionnaireListResponse, String errmsg) {
                // The dialog is dismissed, the refresh indicator stopped and the empty layout
                // hidden before the outcome is checked.
                ProgressDialogUtil.dismiss(mDialog);
                recyclerView.onRefreshComplete();
                setEmptyView(false);
                if (!successful) {
                    setEmptyView(true);
                    // The server's message is preferred when the response carries one, otherwise a
                    // generic failure text is shown.
                    ToastUtil.showToast(mThis, questionnaireListResponse != null && !TextUtils.isEmpty(questionnaireListResponse.getResultMsg()) ? questionnaireListResponse.getResultMsg() : getResources().getString(R.string.data_failed));
                    return;
                }
                if (questionnaireListResponse.getData() != null && questionnaireListResponse.getData().getPageData() != null && questionnaireListResponse.getData().getPageData().size() != 0) {
                    // On page 0 the old rows are cleared before appending, so a refresh replaces
                    // the list. For example, after pages 0 and 1 pageIndex is 2; a pull-down sets
                    // it to 0, the response clears and refills the list, and pageIndex becomes 1.
                    if (pageIndex == 0 && adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                        adapter.getList().clear();
                    }
                    adapter.addData(questionnaireListResponse.getData().getPageData());
                    adapter.notifyDataSetChanged();
                    pageIndex++;
                }else {
                    // Null data, null pageData and an empty page all count as no data; pageIndex
                    // is not advanced, so the next pull-up asks for the same page again.
                    requestNoData();
                }
            }
        });
    }
}
