/*
 * Calls onLoadMore when a downward or zero scroll brings the list within leftToLoadMore items of
 * its end. Nothing here changes isDataLoading, so the subclass must call setDataLoading(true)
 * while fetching and false afterwards, or each qualifying scroll event fires onLoadMore again.
 */
package com.bellalia.microschool.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadmoreScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private int leftToLoadMore;
    private boolean isDataLoading;

    public LoadmoreScrollListener(LinearLayoutManager linearLayoutManager, int leftToLoadMore) {
        this.layoutManager = linearLayoutManager;
        this.leftToLoadMore = leftToLoadMore;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dy is 0 on layout passes, so those also run the check.
        if (dy >= 0) {
            if (!isDataLoading) {
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                //计算接近底部时唤醒加载更多
                if ((totalItemCount - visibleItemCount) <= (pastVisiblesItems + leftToLoadMore)) {
                    // Example: 20 items, 8 views attached, first visible at 10, leftToLoadMore 2:
                    // 20 - 8 = 12 and 10 + 2 = 12, so loading triggers.
                    onLoadMore();
                }
            }
        }
    }

    public void setDataLoading(boolean isDataLoading) {
        this.isDataLoading = isDataLoading;
    }
}
