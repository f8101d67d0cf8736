/*
 * Lets the user pick one promotion from a paged, searchable list, filtered by the company,
 * platform type and status given in the intent, and hands the choice back through EventBus. Pages
 * are counted from 1, with 12 items each. A search edit or a pull-down resets to page 1 and
 * replaces lisData, while pull-up increments the page and appends. Tapping a row stamps the row's
 * position onto the item, posts the item on the default EventBus and closes the screen.
 */
package com.bellalia.promotionsdk.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.promotionsdk.Constants;
import com.bellalia.promotionsdk.R;
import com.bellalia.promotionsdk.adapter.BaseRecyclerAdapter;
import com.bellalia.promotionsdk.adapter.SelectPromotionAdapter;
import com.bellalia.promotionsdk.bean.SelectPromotionInfo;
import com.bellalia.promotionsdk.bean.SelectPromotionListResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SelectPromotionActivity extends BellaLiaBaseActivity implements View.OnClickListener {

    private Button btnLeft;
    private TextView tvTitle;
    /**
     * Handed to the adapter when it is built and changed in place by the reply callback.
     */
    private List<SelectPromotionInfo> lisData = new ArrayList<>();
    private SelectPromotionAdapter adapter;

    private boolean isRefresh = true;
    /**
     * Paging here starts at 1; the failure handler never lets the page drop below 1.
     */
    private int mPageIndex = 1;
    private String mTitle = "";
    private String mCompanyId;
    private ClearEditText editSearch;
    private RecyclerView rvPromotions;
    private PullToRefreshScrollView pullScrollview;
    private int mPlatType;
    private int mStatus;
    private TextView tvNodata;
    private LinearLayout llEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_promotion);

        initView();
        // Must run before getData, because the request body reads mCompanyId, mPlatType and
        // mStatus.
        getArgs();

        getData(mPageIndex, mTitle);
    }

    private void getArgs() {
        if (getIntent() == null) return;
        mCompanyId = getIntent().getStringExtra("companyId");
        // Both platType and status default to 0 when the intent lacks them.
        mPlatType = getIntent().getIntExtra("platType", 0);
        mStatus = getIntent().getIntExtra("status", 0);

    }

    private void initView() {
        pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);
        editSearch = (ClearEditText) findViewById(R.id.edit_search);
        rvPromotions = (RecyclerView) findViewById(R.id.rv_promotions);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String filterText = s.toString().trim();
                mTitle = TextUtils.isEmpty(filterText) ? "" : filterText;
                isRefresh = true;
                mPageIndex = 1;
                // Every text change sends a new page-1 request, with the trimmed text as the title
                // filter.
                SelectPromotionActivity.this.getData(mPageIndex, mTitle);
            }
        });

        adapter = new SelectPromotionAdapter(rvPromotions, lisData, R.layout.item_select_promotion);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                SelectPromotionInfo promotionInfo = lisData.get(position);
                // Stores the row's position on the item so that whoever receives the event can
                // tell which row was chosen.
                promotionInfo.setIndex(position);
                // Posted before finish(), so subscribers registered for SelectPromotionInfo
                // receive the choice while this screen closes.
                EventBus.getDefault().post(promotionInfo);
                finish();
            }
        });
        // BOTH turns on pull-down (reload page 1) and pull-up (next page).
        pullScrollview.setMode(PullToRefreshBase.Mode.BOTH);
        pullScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isRefresh = true;
                mPageIndex = 1;
                SelectPromotionActivity.this.getData(mPageIndex, mTitle);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isRefresh = false;
                mPageIndex++;
                SelectPromotionActivity.this.getData(mPageIndex, mTitle);
            }
        });

        rvPromotions.setAdapter(adapter);
        rvPromotions.setLayoutManager(new LinearLayoutManager(this));
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("选择");
        tvNodata = (TextView) findViewById(R.id.txt_nodata);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    private void getData(int pageIndex, String filterText) {
        QuiclyHttpUtils utils = QuiclyHttpUtils.createMap().post();

        Map<String, Object> map = new HashMap<>();
        map.put("companyId", mCompanyId);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", 12);
        map.put("platType", mPlatType);
        map.put("status", mStatus);
        // An empty filter leaves "title" out of the body, for example
        // {"companyId":…,"pageIndex":1,"pageSize":12,"platType":0,"status":0}.
        if (!TextUtils.isEmpty(filterText)) {
            map.put("title", filterText);
        }

        utils.setRequestJson(GsonUtil.getGson().toJson(map));

        utils.request(Constants.GET_SELECT_LIST_PROMOTION, SelectPromotionListResponse.class, new QuiclyHttpUtils.Callback<SelectPromotionListResponse>() {
            @Override
            public void call(boolean isSuccess, SelectPromotionListResponse response, String errmsg) {
                pullScrollview.onRefreshComplete();
                if (isSuccess) {
                    // Reads the isRefresh field as it stands when the reply arrives, not when the
                    // request was sent, so a later pull or search can change how this reply is
                    // applied.
                    if (isRefresh) {
                        lisData.clear();
                    }

                    lisData.addAll(response.getData().getPageData());
                    // When nothing is left, the empty view replaces the RecyclerView; otherwise
                    // the list is shown and the adapter is notified.
                    if (lisData.isEmpty()) {
                        llEmpty.setVisibility(View.VISIBLE);
                        tvNodata.setText("暂无对应的推广会");
                        rvPromotions.setVisibility(View.GONE);
                    } else {
                        llEmpty.setVisibility(View.GONE);
                        rvPromotions.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A failed load-more steps the page back so the next pull-up retries it; for
                    // example, a failed page 3 returns mPageIndex to 2. The > 1 check keeps the
                    // page at 1 or more.
                    if (!isRefresh && mPageIndex > 1) {
                        mPageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(), response.getResultMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }
}
