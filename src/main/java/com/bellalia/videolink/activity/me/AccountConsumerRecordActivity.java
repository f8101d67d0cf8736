/*
 * Shows the signed-in user's consumption records as a paged list, 20 per page, requested by POST
 * with the account id and fixed account type and system code. Pulling down reloads page 1 and
 * replaces the list; pulling up asks for the next page and appends it. The shared pageIndex is
 * advanced before a request and moved back in onComplete when a later page fails, so a retry asks
 * for the same page again.
 */
package com.bellalia.videolink.activity.me;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.adapter.AccountConsumerRecordAdapter;
import com.bellalia.videolink.adapter.RecyclerSpace;
import com.bellalia.videolink.entity.ConsumerRecordInfo;
import com.bellalia.videolink.entity.RecordPage;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户消费记录
 */
public class AccountConsumerRecordActivity extends BaseTitleActivity {

    /**
     * Pull-to-refresh wrapper; the real RecyclerView comes from getRefreshableView.
     */
    private PullToRefreshRecyclerView rvList;
    private AccountConsumerRecordAdapter adapter = new AccountConsumerRecordAdapter();
    /**
     * One-based page number shared by the refresh listeners and the request callback.
     */
    private int pageIndex = 1;

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_account_consumer_record);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setBaseTitleColor(Color.WHITE);
        setTitleStr(R.string.usage_record);

        rvList = (PullToRefreshRecyclerView) findViewById(R.id.rv_list);
        // BOTH turns on pull-down (reload) and pull-up (next page) together.
        rvList.setMode(PullToRefreshBase.Mode.BOTH);
        RecyclerView listRRecyclerView = rvList.getRefreshableView();
        listRRecyclerView.addItemDecoration(new RecyclerSpace(1, Utils.getColor(R.color.grey_f2f2f2)));
        listRRecyclerView.setLayoutManager(new LinearLayoutManager(mThis));
        listRRecyclerView.setAdapter(adapter);
        // The empty view's id comes from another module's R class.
        adapter.setEmptyView(findViewById(com.bellalia.appalatform.R.id.tv_empty));

        getBill();
    }

    @Override
    protected void initListener() {
        super.initListener();
        rvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pageIndex = 1;
                getBill();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Advanced before the request; onComplete moves it back if this page fails.
                pageIndex++;
                getBill();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void getBill() {
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", DcUserDB.getUserId());
        map.put("accountType", 1);
        map.put("systemCode", 1);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", 20);
        // Snapshot of the page this request asks for, because pageIndex can change while the
        // request is in flight.
        final int requestedPage = pageIndex;
        OkHttpUtils.post(mThis, "duration-account/account/duration/consumerRecord")
                .upJson(map)
                .execute(new CommonCallBack<RecordPage<ConsumerRecordInfo>>(){

                    // A new callback is made for each request, so this flag covers only its own
                    // request.
                    private boolean succeeded;

                    @Override
                    public void onSuccess(RecordPage<ConsumerRecordInfo> recordPage, int status, String desc) {
                        succeeded = true;
                        // Page 1 replaces the list; any later page is appended after the rows
                        // already shown.
                        if (pageIndex == 1) {
                            adapter.setData(recordPage.getRecords());
                        } else {
                            adapter.insert(recordPage.getRecords());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // A failed load of a later page leaves the page index where it was.
                        if (!succeeded && requestedPage > 1 && pageIndex == requestedPage) {
                            // For example, a failed request for page 3 sets the index back to 2,
                            // so the next pull-up asks for page 3 again. If a pull-down has reset
                            // it to 1 meanwhile, it is left alone.
                            pageIndex = requestedPage - 1;
                        }
                        // Ends the pull indicator once the request is finished.
                        rvList.onRefreshComplete();
                    }
                });
    }
}
