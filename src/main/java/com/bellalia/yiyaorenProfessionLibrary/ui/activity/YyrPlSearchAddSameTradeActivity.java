/*
 * Lets the user search for peers, either by a phone-number lookup or by a paged keyword search,
 * and lists the matches in a pull-to-refresh recycler view whose items open a contact detail
 * screen. The searchType intent extra decides both the keyboard input type and which request
 * initData sends. The search key, pull-down refresh and clearing the box all reset pageIndex to 0
 * before searching, while load-more reuses whatever pageIndex the last successful paged response
 * left. Results collect in peopleListSearch, which is handed to the adapter at creation, so each
 * change is followed by notifyDataSetChanged and showEmptyView.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.dcenterpriseorg.activity.ContactDetailActivity;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlPeopleAdapter;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.response.BaseResponse;
import com.bellalia.yiyaorenProfessionLibrary.response.UserInfoResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.NetUserInfoUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 搜索同行
 */
//添加同行
public class YyrPlSearchAddSameTradeActivity extends SearchRecordActivity {
    /**
     * Intent extra key whose int value is used as an InputType on the search box. A non-zero value
     * also switches initData to the single-user phone lookup, while an absent or 0 value means
     * plain text input and the paged keyword search.
     */
    public static final String searchTypeKey = "searchType";
    ClearEditText findDoctorEditText;
    public int searchType;
    LRecyclerView receiveview_sametrade;
    List<YyrPlBasePersonData> peopleListSearch;
    YyrPlPeopleAdapter adapterSearchSameTrade;
    /**
     * Zero-based page to send on the next paged request. The success callback advances it, and a
     * value of 0 when a response arrives means the list is replaced instead of appended.
     */
    public int pageIndex;
    /**
     * Sent as the page size and also passed to refreshComplete after each paged response.
     */
    public int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, because the layout it sets has to contain
        // receiveview_sametrade, find_doctor_editText and tv_search.
        setContentView();
        receiveview_sametrade = (LRecyclerView) findViewById(R.id.receiveview_sametrade);

        findDoctorEditText = (ClearEditText) findViewById(R.id.find_doctor_editText);
        searchType = getIntent().getIntExtra(searchTypeKey, 0);
        if (searchType != 0) {
            findDoctorEditText.setInputType(searchType);
        } else {
            findDoctorEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Gives the keyboard a search key, which the editor-action listener below handles.
        findDoctorEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        findDoctorEditText.setHint("输入手机号");

        receiveview_sametrade.setLayoutManager(new GridLayoutManager(this, 1));
        peopleListSearch = new ArrayList<>();
        adapterSearchSameTrade = new YyrPlPeopleAdapter(YyrPlSearchAddSameTradeActivity.this, peopleListSearch);
        adapterSearchSameTrade.setType(YyrPlPeopleAdapter.Type.NOTButton.getType());
        findViewById(R.id.tv_search).setOnClickListener(this);
        initEmptyView(true);
        // The recycler view is given the wrapper, while later code notifies the inner
        // adapterSearchSameTrade directly.
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapterSearchSameTrade);
        receiveview_sametrade.setAdapter(lRecyclerViewAdapter);
        adapterSearchSameTrade.setViewType(1);//设置状态
        adapterSearchSameTrade.setOnItemClickListener(new YyrPlPeopleAdapter.OnItemClick() {
            @Override
            public void setOnItemClickListener(int position) {
                // Opens the contact detail screen for the tapped entry's userId, indexing
                // peopleListSearch by the adapter position.
                ContactDetailActivity.startContactDetailActivity(YyrPlSearchAddSameTradeActivity.this, peopleListSearch.get(position).userId);
            }
        });

        findDoctorEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is also accepted so that a plain Enter key starts the same fresh
                // first-page search as the search action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager)
                            v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before the request so the results are not covered.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    pageIndex = 0;
                    String keyWord = findDoctorEditText.getText().toString().trim();
                    initData(keyWord);
                    return true;
                }
                return false;
            }
        });
        receiveview_sametrade.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                String keyWord = findDoctorEditText.getText().toString().trim();
                initData(keyWord);
            }
        });

        receiveview_sametrade.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more leaves pageIndex alone and requests whatever page the last successful
                // paged response set. The phone lookup never advances it, so there a load-more
                // repeats the same lookup.
                String keyWord = findDoctorEditText.getText().toString().trim();
                initData(keyWord);
            }
        });

        findDoctorEditText.setClear(new ClearEditText.ClearText() {
            @Override
            public void clear() {
                // Clearing the box empties the results without sending a request and resets
                // paging, so the next search starts from page 0.
                pageIndex = 0;
                peopleListSearch.clear();
                adapterSearchSameTrade.notifyDataSetChanged();
            }
        });
    }


    public void setContentView() {
        setContentView(R.layout.yyr_pl_searchaddsametradeactivity);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both the cancel button and tv_search close the activity, and every click is first passed
        // to the parent's onClick.
        if (v.getId() == R.id.cancel_btn) {
            finish();
        } else if (v.getId() == R.id.tv_search) {
            finish();
        }
    }

    public void initData(String keyWord) {
        // A non-empty keyword must be exactly 11 characters. Anything else, such as a 5-character
        // entry, empties the list and shows the empty view without a request. An empty keyword
        // passes this check and is sent.
        if(!TextUtils.isEmpty(keyWord)&&keyWord.length()!=11){
            pageIndex = 0;
            peopleListSearch.clear();
            adapterSearchSameTrade.notifyDataSetChanged();
            showEmptyView(peopleListSearch, keyWord);
            return;
        }
        // Each callback below dismisses this dialog before it does anything else.
        showDilog();
        if (searchType != 0) {
            NetUserInfoUtils.getUserInfoByTelePhone(keyWord, new TeamNetUtils.InterfaceGetData() {
                @Override
                public void getData(Object data) {
                    dismissDialog();
                    // A result of any other type is ignored, and the list stays as it was.
                    if (data instanceof UserInfoResponse) {
                        UserInfoResponse userInfoResponse = (UserInfoResponse) data;
                        adapterSearchSameTrade.setKey(keyWord);
                        // Nothing in this path advances pageIndex, so the list is replaced by at
                        // most one person.
                        if (pageIndex == 0) {
                            peopleListSearch.clear();
                        }
                        if (userInfoResponse != null) {
                            YyrPlBasePersonData yyrPlBasePersonData = new YyrPlBasePersonData();
                            // A response without a userId adds no entry, so showEmptyView gets an
                            // empty list.
                            if (!TextUtils.isEmpty(userInfoResponse.userId)) {
                                yyrPlBasePersonData.userId = userInfoResponse.userId;
                                yyrPlBasePersonData.name = userInfoResponse.name;
                                yyrPlBasePersonData.headPicFileName = userInfoResponse.headPicFileName;
                                peopleListSearch.add(yyrPlBasePersonData);
                            }
                        }
                        adapterSearchSameTrade.notifyDataSetChanged();
                        showEmptyView(peopleListSearch, keyWord);
                    }
                }
            });
        } else {
            RequestParams.Builder paramsBuilder = RequestParams.builder();
            String token = DcUserDB.getToken();
            // The token is sent under both the hyphen and the underscore parameter names.
            paramsBuilder.putParam("access-token", token);
            paramsBuilder.putParam("access_token", token);
            paramsBuilder.putParam("keyword", keyWord);
            // pageIndex is read when the request is built. The callback tests the field again when
            // the response arrives.
            paramsBuilder.putParam("pageIndex", pageIndex);
            paramsBuilder.putParam("pageSize", pageSize);
            com.bellalia.net.bean.RequestBean.Builder requestBuilder = RequestBean.builder().setMethod("GET").setParams(paramsBuilder).setUrl("/health/user/drugPerson/search");

            DcNet.with(YyrPlSearchAddSameTradeActivity.this).doAsynRequest(requestBuilder, new NormalResponseCallback<List<YyrPlBasePersonData>>() {

                @Override
                public void onFailure(int code, String info, String errorMsg, ResponseBean<List<YyrPlBasePersonData>> response) {
                    dismissDialog();
                    receiveview_sametrade.refreshComplete(pageSize);
                }

                @Override
                public void onSuccessful(String body, List<YyrPlBasePersonData> data) {
                    dismissDialog();
                    // The body is parsed a second time into BaseResponse only to read the paging
                    // fields, because the typed callback delivers just the list.
                    BaseResponse response = GsonUtil.getGson().fromJson(body, BaseResponse.class);
                    // This check runs before pageIndex is advanced, so it still sees the requested
                    // page: 0 replaces the list and anything higher appends to it.
                    if (pageIndex == 0) {
                        peopleListSearch.clear();
                    }
                    if (response.data != null) {
                        // Example: a response with pageIndex 0 and pageCount 3 sets pageIndex to
                        // 1. When pageIndex + 1 is greater than pageCount, the field keeps its
                        // value, so the next load-more requests the same page again.
                        if (response.data.pageIndex + 1 <= response.data.pageCount) {
                            pageIndex = response.data.pageIndex + 1;//下一页
                        }
                    }
                    // Ends the refresh or load-more indicator, as the failure callback also does.
                    receiveview_sametrade.refreshComplete(pageSize);
                    adapterSearchSameTrade.setKey(keyWord);
                    if (data != null) {
                        for (int i = 0; i < data.size(); i++) {
                            // Each result from this endpoint is tagged with userType "16" before
                            // it is added.
                            data.get(i).userType = "16";
                        }
                        peopleListSearch.addAll(data);
                    } else if (pageIndex == 0) {
                        peopleListSearch.clear();
                    }
                    adapterSearchSameTrade.notifyDataSetChanged();
                    showEmptyView(peopleListSearch, keyWord);
                    System.err.println("ssssssssss=" + body);
                }
            });
        }
    }
}
