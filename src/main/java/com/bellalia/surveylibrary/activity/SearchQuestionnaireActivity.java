/*
 * Searches questionnaires by keyword and shows the result pages in a pull-to-load list, opening a
 * detail screen for a tapped item. A search action on the keyboard stores the keyword, hides the
 * keyboard, shows the progress dialog and restarts paging. Each later pull from the end fetches
 * the next page with the same keyword and the four tag id lists read once from the launching
 * intent. pageIndex and searchGeneration are shared between the request builder and its callback:
 * the callback drops replies from an older search, replaces the list on page 0, appends otherwise,
 * and advances pageIndex only after a non-empty page.
 */
package com.bellalia.surveylibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.surveylibrary.adapter.ChoiceQuestionnaireAdapter;
import com.bellalia.surveylibrary.common.BaseActivity;
import com.bellalia.surveylibrary.model.QuestionnaireListResponse;
import com.bellalia.surveylibrary.model.QuestionnaireModel;
import com.example.surveylibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;

public class SearchQuestionnaireActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<RecyclerView> {

    /**
     * Request code for the detail screen; a RESULT_OK reply under it closes this screen too,
     * passing RESULT_OK on to whoever started it.
     */
    private final static int REQUEST_CODE_FOR_CLOSE = 101;

    protected ImageView emptyImg;
    protected TextView emptyTxt;
    protected TextView cancelTxt;
    protected LinearLayout emptyLayout;
    protected RelativeLayout searchLayout;
    protected ClearEditText searchEdit;
    protected PullToRefreshRecyclerView recyclerView;

    private ChoiceQuestionnaireAdapter adapter;
    /**
     * Number of items asked for per page, sent as a string with each request.
     */
    private int pageSize = 20;
    /**
     * Zero-based index of the next page to request. refreshData resets it to 0, and only the
     * callback increments it, after a page with items, so an empty or failed reply makes the next
     * pull ask for the same page again.
     */
    private int pageIndex = 0;
    /**
     * Advances with every restart at page 0, so a reply for an earlier search can be told apart.
     */
    private int searchGeneration = 0;

    /**
     * Tag id lists from the launching intent; a missing extra leaves a list null, which
     * getQuestionnaireList sends as an empty list.
     */
    private ArrayList<String> dwhTagIdList;
    private ArrayList<String> qwhTagIdList;
    private ArrayList<String> dbhTagIdList;
    private ArrayList<String> qbhTagIdList;
    /**
     * Keyword of the current search, set from the edit box on each search action and reused by
     * every following page request.
     */
    private String searchName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.survey_search_questionnaire);

        Intent intent = getIntent();
        dwhTagIdList = intent.getStringArrayListExtra("extra_need_show_tag_list");
        qwhTagIdList = intent.getStringArrayListExtra("extra_all_tag_list");

        dbhTagIdList = intent.getStringArrayListExtra("extra_need_show_tag_list_black");
        qbhTagIdList = intent.getStringArrayListExtra("extra_all_tag_list_black");
        initView();
        setListener();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_txt) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results, such as backing out of the detail screen, leave this screen open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_FOR_CLOSE) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Starts over at page 0 with the current keyword.
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Requests the page at pageIndex, which the last successful callback has already advanced.
        getQuestionnaireList();
    }

    private void initView() {
        searchEdit = (ClearEditText) findViewById(R.id.search_edit);
        // Puts a search action on the keyboard; the editor action listener in setListener reacts
        // to it.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.requestFocus();
        cancelTxt = (TextView) findViewById(R.id.cancel_txt);
        cancelTxt.setOnClickListener(this);
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);

        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recycler_view);
        // Only pulling from the end is enabled, so the pull-up path is the one that loads further
        // pages.
        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.setOnRefreshListener(this);
        RecyclerView view = recyclerView.getRefreshableView();
        view.setLayoutManager(new LinearLayoutManager(this));
        view.setItemAnimator(new DefaultItemAnimator());
        adapter = new ChoiceQuestionnaireAdapter(this);
        view.setAdapter(adapter);

        emptyImg = (ImageView) findViewById(R.id.empty_img);
        emptyTxt = (TextView) findViewById(R.id.empty_txt);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        emptyImg.setBackgroundResource(R.drawable.survey_search_big);
        // The empty view stays hidden until a search yields no first page or fails.
        emptyLayout.setVisibility(View.GONE);
    }

    private void initData() {
        // The dialog is shown only for a new search, not for page loads from pulling; the request
        // callback dismisses it.
        ProgressDialogUtil.show(mDialog);
        refreshData();
    }

    private void setListener() {
        adapter.setOnItemListener(new ChoiceQuestionnaireAdapter.OnItemListener() {
            @Override
            public void onItemSelected(int position) {
                // Ignores taps while the list is missing or empty.
                if (adapter == null || adapter.getList() == null || adapter.getList().size() == 0) {
                    return;
                }
                QuestionnaireModel questionnaireModel = (QuestionnaireModel) adapter.getList().get(position);
                if (questionnaireModel == null) {
                    return;
                }
                Intent intent = new Intent(SearchQuestionnaireActivity.this, QuestionnaireDetailActivity.class);
                // The detail screen gets the item id and a list flag; its result comes back
                // through onActivityResult.
                intent.putExtra("extra_id", questionnaireModel.getId());
                intent.putExtra("extra_is_list", true);
                startActivityForResult(intent, REQUEST_CODE_FOR_CLOSE);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchName = searchEdit.getText().toString();
                    // An empty keyword is consumed without searching, so the keyboard stays open
                    // and nothing is requested.
                    if (TextUtils.isEmpty(searchName)) {
                        return true;
                    }
                    hiddenKeyWord();
                    initData();
                    return true;
                }
                // Other editor actions are left to the default handling.
                return false;
            }
        });
    }

    private void hiddenKeyWord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    private void setEmptyView() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        // Puts the keyword into the no_search_data format string in place of its placeholder.
        emptyTxt.setText(String.format(getResources().getString(R.string.no_search_data), searchName));
    }

    private void refreshData() {
        pageIndex = 0;
        // Bumping the generation before the request makes any callback still pending from the old
        // search return without touching the views.
        searchGeneration++;
        getQuestionnaireList();
    }

    private void requestNoData() {
        // An empty first page means the keyword matched nothing, so the empty view replaces the
        // list; an empty later page only shows a no-more-data toast and keeps the loaded items.
        if (pageIndex == 0) {
            setEmptyView();
            return;
        }
        if (pageIndex != 0) {
            ToastUtil.showToast(this, getResources().getString(R.string.no_more_data));
            return;
        }
        if (pageIndex == 0 && adapter != null) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void getQuestionnaireList() {
        // Captures the generation at send time. For example, if a new search starts while page 2
        // is loading, searchGeneration goes from 1 to 2, so the page-2 reply, tagged 1, is
        // ignored.
        final int requestGeneration = searchGeneration;
        // Null or empty tag lists are sent as a new empty list rather than null, so each of the
        // four tag keys is always present in the request.
        QuiclyHttpUtils.createMap()
                .put("pageIndex", "" + pageIndex)
                .put("pageSize", "" + pageSize)
                .put("kw", searchName)
                .put("bizResType", "0")
                .put("dwhTagIdList", dwhTagIdList == null || dwhTagIdList.size() == 0 ? new ArrayList<String>() : dwhTagIdList)
                .put("qwhTagIdList", qwhTagIdList == null || qwhTagIdList.size() == 0 ? new ArrayList<String>() : qwhTagIdList)
                .put("dblTagIdList", dbhTagIdList == null || dbhTagIdList.size() == 0 ? new ArrayList<String>() : dbhTagIdList)
                .put("qblTagIdList", qbhTagIdList == null || qbhTagIdList.size() == 0 ? new ArrayList<String>() : qbhTagIdList)
                .toRequestJson()
                .request("/micro-components/bizTagRes/query", QuestionnaireListResponse.class,
                        new QuiclyHttpUtils.Callback<QuestionnaireListResponse>() {

                            @Override
                            public void call(boolean success, QuestionnaireListResponse result, String errorMsg) {
                                // A reply for an earlier search returns before any view or paging
                                // state changes, leaving the dialog for the newer request to
                                // dismiss.
                                if (requestGeneration != searchGeneration) {
                                    return;
                                }
                                ProgressDialogUtil.dismiss(mDialog);
                                // Ends the pull indicator and makes the list visible again before
                                // deciding what this reply shows.
                                recyclerView.onRefreshComplete();
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                // A failure shows the empty view and a toast with the server's
                                // message when the result carries one, otherwise the generic
                                // data_failed text.
                                if (!success) {
                                    setEmptyView();
                                    ToastUtil.showToast(mThis, result != null && !TextUtils.isEmpty(result.getResultMsg()) ? result.getResultMsg()
                                            : getResources().getString(R.string.data_failed));
                                    return;
                                }
                                // A missing data object or page list counts the same as an empty
                                // page.
                                if (result.getData() == null || result.getData().getPageData() == null || result.getData().getPageData().size() == 0) {
                                    requestNoData();
                                    return;
                                }
                                // On page 0 the old results are cleared, so a new search replaces
                                // the list instead of appending to it.
                                if (pageIndex == 0 && adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                                    adapter.getList().clear();
                                }
                                adapter.addData(result.getData().getPageData());
                                adapter.notifyDataSetChanged();
                                // Advancing only here means, for example, that after pages 0 and 1
                                // have loaded, pageIndex is 2 and the next pull asks for the third
                                // page.
                                pageIndex++;
                            }
                        });
    }

}
