/*
 * Searches doctors using the inherited searchText and shows the people found in a pull-to-refresh
 * list, with paging driven by the inherited pageIndex. A new search or a pull-down resets
 * pageIndex to 0, and a pull-up increments it. requestDoctor snapshots the page so its callbacks
 * can tell a first-page reply, which replaces doctors and doctorsSelect, from a later one, which
 * appends, and can undo a failed increment. Both pull directions are enabled unless recordType
 * equals SEARCH_HOSPITAL_TYPE, and the refresh header is closed by a timer as well as by each
 * callback.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.entity.Doctor;
import com.bellalia.yiyaorenProfessionLibrary.entity.SearchDoctorInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：搜索页-搜索医生
 */

public class YyrPlSearchDoctorActivity extends YylPlCommonItemActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    ImageView iv_notresult;
    public static final String SEARCH_DOCTOR_TYPE = "2";//搜索类型」，为2 搜索医生
    public static final String SEARCH_HOSPITAL_TYPE = "3";//搜索类型」，为3 搜索医院

    List<Doctor> doctors;
    public static final String EXTRA_SEARCH_TEXT = "searchText";
    public static final String EXTRA_HOSPITAL_ID = "hospital_id";
    public static final String EXTRA_HOSPITAL_NAME = "hospitalName";
    public static final String EXTRA_DOCTOR_ID = "doctorid";
    public static final String EXTRA_DOCTOR_CUSTOMERID = "doctorcustomerid";
    public static final String EXTRA_DOCTOR_NAME = "doctorname";
    public static final String EXTRA_DOCTOR_SELECT = "doctorsSelect";


    int page = 1;
    /**
     * Milliseconds after a pull before onRefreshComplete is forced, whether or not the request has
     * finished.
     */
    int refreshTime = 1500;
    public static String TAG = "HomeVisitChoiceHospitalActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yyr_pl_searchdoctor_activity);

        this.doctors = new ArrayList<>();

        // Must come before setAdapter, because initView assigns listview.
        initView();
        initEmptyView(true);
        getRecord();
        listview.setAdapter(adapter);


    }

    @Override
    public void initView() {
        super.initView();
        this.listview = (PullToRefreshListView) findViewById(R.id.listview);
        this.iv_notresult = (ImageView) findViewById(R.id.iv_notresult);

        // For hospital searches this call is skipped, leaving the list in whatever mode it already
        // had.
        if (!SEARCH_HOSPITAL_TYPE.equals(recordType)) {
            listview.setMode(PullToRefreshBase.Mode.BOTH);
        }

        this.listview.setOnRefreshListener(this);

        findViewById(R.id.btn_clear).setOnClickListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs for every layout set through this method, so rl_history is looked up in the new
        // layout and page is reset to 1.
        rl_history = (RelativeLayout) findViewById(R.id.rl_history);

        page = 1;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 0 before the request makes requestDoctor treat the reply as a first page,
        // which replaces the lists.
        pageIndex = 0;
        //页数重置为第一页
        getSearchResult(searchText);
        // The callbacks also call onRefreshComplete, so the header closes at whichever comes
        // first: this timer or the reply.
        listview.getRefreshableView().postDelayed(new Runnable() {
            @Override
            public void run() {
                listview.onRefreshComplete();
            }
        }, refreshTime);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request. If the request fails, the failure callback moves it
        // back.
        pageIndex++;
        getSearchResult(searchText);
        listview.getRefreshableView().postDelayed(new Runnable() {
            @Override
            public void run() {
                listview.onRefreshComplete();
            }
        }, refreshTime);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }


    @Override
    public void forSearch(String word) {
        // Resets paging and requests results before delegating to the parent's forSearch.
        pageIndex = 0;
        getSearchResult(word);

        super.forSearch(word);
    }

    @Override
    public void getSearchResult(String word) {
        // word is only checked for emptiness, because the request sends the searchText field. An
        // empty word therefore skips the request even when searchText is set.
        if (TextUtils.isEmpty(word))
            return;

        requestDoctor();
    }

    /**
     * 获取查询医生的接口方法
     */
    public void requestDoctor() {
        RequestParams.Builder builder = RequestParams.builder();
        String doctorId = DcUserDB.getToken();
        builder.putParam("access-token", doctorId);
        builder.putParam("access_token", doctorId);
        // The page this request asks for is captured here so the callbacks can compare it with
        // pageIndex, which may have changed by the time the reply arrives.
        final int requestPage = pageIndex;
        builder.putParam("pageIndex", pageIndex);
        builder.putParam("pageSize", 20);
        builder.putParam("keyWord", searchText);
        builder.putParam("check", false);
        RequestBean.Builder reBuilder = RequestBean.builder().setMethod("GET").setParams(builder)
                .setUrl("/health/m/circle/doctor/search");

        DcNet.with(YyrPlSearchDoctorActivity.this).doAsynRequest(reBuilder, new NormalResponseCallback<List<SearchDoctorInfo>>() {

            @Override
            public void onFailure(int code, String info, String errorMsg, ResponseBean<List<SearchDoctorInfo>> response) {

                // Example: a pull-up moves pageIndex from 1 to 2 and the request fails, so
                // pageIndex returns to 1 and the next pull-up asks for page 2 again. If pageIndex
                // changed in the meantime, for example because a pull-down reset it to 0, it is
                // left alone, and page 0 is never rolled back.
                if (requestPage > 0 && pageIndex == requestPage) {
                    pageIndex = requestPage - 1;
                }
                listview.onRefreshComplete();
            }

            @Override
            public void onSuccessful(String body, List<SearchDoctorInfo> data) {

                System.err.println("ssssssssss=" + body);
                listview.onRefreshComplete();
                // Uses the snapshot rather than pageIndex, so a reset or increment made while the
                // request was in flight does not decide whether the lists are replaced.
                if (requestPage == 0) {
                    doctors.clear();
                    doctorsSelect.clear();
                }
                // Each result carries an enterpriseUserList. Every user in it is appended to both
                // doctors and doctorsSelect; a first-page response replaces what is already there.
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).enterpriseUserList != null && data.get(i).enterpriseUserList.size() > 0) {
                            for (int s = 0; s < data.get(i).enterpriseUserList.size(); s++) {
                                doctors.add(data.get(i).enterpriseUserList.get(s));
                                doctorsSelect.add(data.get(i).enterpriseUserList.get(s));
                            }
                        }
                    }
                    if (TextUtils.isEmpty(searchText)) {
                    }

                } else {
                    // An empty reply on any page hides the history panel and passes doctorsSelect
                    // and a message built from searchText to showEmptyViewStr. The lists are
                    // cleared only when requestPage is 0.
                    rl_history.setVisibility(View.GONE);
                    String finalStr = getResources().getString(R.string.yyr_pl_search_empty_result_doctor_str, searchText);
                    showEmptyViewStr(doctorsSelect, finalStr);
                }
                adapter.notifyDataSetChanged();

            }
        });
    }


    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.onBackPressed.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
