/*
 * Shows a paged, searchable list of promotions for the locally stored user. Pull-down reloads from
 * page 0, and pull-up appends the next page of 20. A search edit or a pull-down sets isRefresh and
 * resets mPageIndex to 0 before calling getData, while pull-up clears isRefresh and increments the
 * page. getData captures isRefresh and a request sequence number, so replies from requests older
 * than the newest refresh are dropped. A global layout listener tracks whether the soft keyboard
 * is shown and clears the search field's focus when it closes.
 */
package com.bellalia.promotionsdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.promotionsdk.Constants;
import com.bellalia.promotionsdk.R;
import com.bellalia.promotionsdk.adapter.LookPromotionAdapter;
import com.bellalia.promotionsdk.bean.PromotionInfo;
import com.bellalia.promotionsdk.bean.PromotionListResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class LookPromotionsActivity extends AppCompatActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private Button btnLeft;
    private TextView tvTitle;
    private PullToRefreshListView rvPromotions;

    private LookPromotionAdapter adapter;

    /**
     * True means the next reply replaces the adapter's data; false means the reply is appended as
     * another page.
     */
    private boolean isRefresh = true;
    private int mPageIndex;
    private DcUser mDcUser;
    private ClearEditText editSearch;
    private String mFilterText;
    private TextView tvNodata;
    private LinearLayout llEmpty;
    private boolean isKeyboardOpened;
    /**
     * Incremented once for each request getData sends.
     */
    private int mRequestSeq;
    /**
     * Sequence number of the most recent refresh request; replies with a smaller number are
     * ignored.
     */
    private int mRefreshSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_promotions);

        initView();

        // Must be loaded before the first getData, which reads mDcUser.commonUser.userId for the
        // request.
        mDcUser = DcUserDB.getUser();

        // First load uses page 0 with mFilterText still null, which getData sends as an empty
        // title.
        getData(mPageIndex, mFilterText);
        setListenerToRootView();
    }

    private void initView() {
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("网络推广会");
        rvPromotions = (PullToRefreshListView) findViewById(R.id.rv_promotions);

        // Inflated against the list view without attaching, so the header gets layout params
        // suited to a ListView before addHeaderView adds it.
        View headerView = getLayoutInflater().inflate(R.layout.layout_search, rvPromotions.getRefreshableView(), false);

        editSearch = (ClearEditText) headerView.findViewById(R.id.edit_search);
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
                // Every text change starts a new refresh from page 0, so quick typing sends
                // several requests, and the sequence check in getData keeps only the newest
                // refresh.
                mFilterText = TextUtils.isEmpty(filterText) ? "" : filterText;
                isRefresh = true;
                mPageIndex = 0;
                LookPromotionsActivity.this.getData(mPageIndex, mFilterText);
            }
        });

        adapter = new LookPromotionAdapter(this);
        // The header is added before setAdapter; older ListView versions require header views to
        // be added before the adapter is set.
        rvPromotions.getRefreshableView().addHeaderView(headerView);
        rvPromotions.setAdapter(adapter);
        rvPromotions.setOnRefreshListener(this);
        rvPromotions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Click positions count header rows, so the header count is subtracted to get the
                // data index; for example, with one header, position 1 maps to item 0.
                PromotionInfo promotionInfo = (PromotionInfo) adapter.getDataSet().get(position - rvPromotions.getRefreshableView().getHeaderViewsCount());

                // The platform is always 1 from this screen.
                SceneActivity.goToPromotionUI(LookPromotionsActivity.this, promotionInfo.getPromotionId(), 1);
            }
        });

        tvNodata = (TextView) findViewById(R.id.txt_nodata);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        // Hides the soft keyboard 50 ms after the views are set up; Handler() posts to the looper
        // of the thread running onCreate, which is the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hiddenKeyWord();
            }
        }, 50);

    }

    @Override
    protected void onStop() {
        super.onStop();
        hiddenKeyWord();
    }

    private void hiddenKeyWord() {
        if (editSearch == null) {
            return;
        }
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        InputMethodManager localInputMethodManager = (InputMethodManager) this.getSystemService("input_method");
        localInputMethodManager.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
    }

    private void getData(int pageIndex, String filterText) {
        QuiclyHttpUtils utils = QuiclyHttpUtils.createMap().post();
        // Captured here so that a pull or search made before this reply arrives cannot change
        // whether the reply replaces or appends.
        final boolean refresh = isRefresh;
        final int seq = ++mRequestSeq;
        if (refresh) {
            mRefreshSeq = seq;
        }
        utils.put("pageIndex", pageIndex);
        utils.put("pageSize", 20);
        utils.put("userId", mDcUser.commonUser.userId);
        if (null != filterText) {
            utils.put("title", filterText);
        } else {
            utils.put("title", "");
        }

        utils.request(Constants.GET_LOOK_LIST_PROMOTION, PromotionListResponse.class, new QuiclyHttpUtils.Callback<PromotionListResponse>() {
            @Override
            public void call(boolean isSuccess, PromotionListResponse response, String errmsg) {
                // Stops the pull indicator for every reply, even one that is about to be discarded
                // as stale.
                rvPromotions.onRefreshComplete();
                // Example: refresh 3 is sent, then typing sends refresh 4, so mRefreshSeq becomes
                // 4; reply 3 then arrives, 3 < 4, and it is dropped. A load-more sent later as 5
                // passes, since 5 >= 4.
                if (seq < mRefreshSeq) {
                    return;
                }
                if (isSuccess) {
                    List<PromotionInfo> pageData = response.getData().getPageData();
                    if (refresh) {
                        adapter.removeAll();
                    }
                    adapter.addData(pageData);
                    // The empty view depends on the whole data set after the merge, not only on
                    // this page, so an empty extra page does not show it.
                    if (adapter.getDataSet().isEmpty()) {
                        llEmpty.setVisibility(View.VISIBLE);
                        tvNodata.setText("暂无对应的推广会");
                    } else {
                        llEmpty.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (!refresh) {
                        // A failed load-more rolls the page back so the next pull-up asks for the
                        // same page again; for example, if page 2 fails, mPageIndex becomes 1 and
                        // the next pull-up requests 2.
                        mPageIndex = pageIndex - 1;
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

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        mPageIndex = 0;
        getData(mPageIndex, mFilterText);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = false;
        mPageIndex++;
        getData(mPageIndex, mFilterText);
    }

    private void setListenerToRootView() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Height of the whole window minus the height of the content area; the content
                // area shrinks when the keyboard resizes the window.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                // Example: root 1800 px and content 1000 px give a difference of 800, which is
                // more than 600, so the keyboard counts as open.
                if (heightDiff > activityRootView.getRootView().getHeight() / 3) {
                    // 大于1/3应该是键盘弹起
                    if (!isKeyboardOpened) {
                        isKeyboardOpened = true;
                    }
                } else {
                    // 小于1/3应该是键盘隐藏
                    if (isKeyboardOpened) {
                        isKeyboardOpened = false;
                        // Focus is cleared only on the change from open to closed, not on every
                        // layout pass while the keyboard stays hidden.
                        editSearch.clearFocus();
                    }
                }
            }
        };

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }
}
