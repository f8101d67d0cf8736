/*
 * Shows the user's orders in a list that can be pulled from both ends, loading them page by page
 * from the order list endpoint with status "0" and 15 orders per page. The pageIndex field links
 * the pieces: pull-down sets it back to 0, pull-up moves it forward, and the response handler
 * reads it to decide whether to replace the list or append to it. A failed request moves the index
 * back one step, and onComplete ends the pull-to-refresh state that either pull started.
 */
package com.bellalia.videolink.activity.me;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.adapter.OrderAdapter;
import com.bellalia.videolink.adapter.RecyclerSpace;
import com.bellalia.videolink.entity.OrderInfo;
import com.bellalia.videolink.entity.PageResult;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;
import com.bellalia.net.bean.ResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class OrderActivity extends BaseTitleActivity {
  private   PullToRefreshRecyclerView rvOrder;
    private OrderAdapter adapter;
    /**
     * Zero-based number of the last page requested; the value 0 tells the success handler to
     * replace the list rather than append.
     */
    private  int pageIndex = 0;
    @Override
    public View getContentView() {
        return inflate(R.layout.activity_order);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setTitleStr(R.string.order);
        setNextStr(R.string.invoice);
        setBaseTitleColor(Color.WHITE);
        setNextStrColor(Utils.getColor(R.color.color_999999));
        rvOrder=findViewById(R.id.rv_order);
        // BOTH enables pull-down to reload from the first page and pull-up to fetch the next page,
        // as wired in initListener.
        rvOrder.setMode(PullToRefreshBase.Mode.BOTH);
        RecyclerView refreshableView = rvOrder.getRefreshableView();
        adapter=new OrderAdapter();
        refreshableView.setAdapter(adapter);
        refreshableView.addItemDecoration(new RecyclerSpace(Utils.dipToPx(15)));
        // The first load runs with pageIndex still 0, so its result replaces the adapter's data.
        getData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        rvOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Resetting before the request makes the response replace the list instead of
                // appending to it.
                pageIndex = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // For example, with pages 0 and 1 already shown, pageIndex becomes 2 and the next
                // 15 orders are appended.
                pageIndex++;
                getData();
            }
        });
    }


    private void getData() {
        OkHttpUtils.get(mThis, "/dc-order/dcorder/orderList").params("status", "0").params("pageIndex", pageIndex).params("pageSize", 15).execute(new CommonCallBack<PageResult<OrderInfo>>() {
            @Override
            public void onSuccess(PageResult<OrderInfo> orderInfoPageResult, int retCode, String resultMsg) {
                // A null page list leaves the adapter unchanged, and onComplete still ends the
                // refresh.
                if (orderInfoPageResult.getPageData() != null) {
                    // The branch reads the field's value at the time the response arrives.
                    if (pageIndex == 0) {
                        adapter.setData(orderInfoPageResult.getPageData());
                    } else {
                        adapter.insert(orderInfoPageResult.getPageData());
                    }

                }

            }

            @Override
            public void onError(int statusCode, String resultMsg, String body, ResponseBean<PageResult<OrderInfo>> responseBean) {
                super.onError(statusCode, resultMsg, body, responseBean);
                // A page that did not arrive is asked for again by the next pull-up.
                if (pageIndex > 0) pageIndex--;
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Ends the pull state for both pull-down and pull-up, whatever the request's
                // outcome.
                rvOrder.onRefreshComplete();
            }
        });

    }
}
