/*
 * Switches a RecyclerView between the caller's content adapter and a one-row empty-state adapter,
 * and toggles the attached SwipeRefreshLayout's load-more. The overridden setAdapter records any
 * adapter other than the empty one as content, while checkEmptyData installs adapters through
 * super so that record survives. A page counts as full when the returned count reaches the page
 * size, which is 20 unless set.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeRefreshLayout;

import java.util.List;

/**
 * Paged list inside a SwipeRefreshLayout. checkHasMoreData turns pulling up for the next page on
 * only while a full page came back; checkEmptyData shows an empty-state row (image and text) in
 * place of the list while there is no data, and the list's own adapter again once there is.
 */
public class PageRecyclerView extends RecyclerView {

    private static final int DEFAULT_PAGE_SIZE = 20;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int mPageSize = DEFAULT_PAGE_SIZE;
    private Adapter mContentAdapter;
    private EmptyAdapter mEmptyAdapter;

    public PageRecyclerView(Context context) {
        super(context);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Without this check, passing the empty adapter to this method would overwrite the saved
        // content adapter.
        if (adapter != mEmptyAdapter) {
            mContentAdapter = adapter;
        }
        super.setAdapter(adapter);
    }

    /**
     * @param count number of items the last page request returned
     */
    public void checkHasMoreData(int count) {
        if (mSwipeRefreshLayout != null) {
            // A short page means the end was reached; e.g. with size 20, 20 items enable load-more
            // and 13 disable it.
            mSwipeRefreshLayout.setLoadMoreEnabled(count >= mPageSize);
        }
    }

    public void checkEmptyData(List<?> data, String text, int imageRes) {
        // A new EmptyAdapter is made for each empty result, so a changed text or image is shown.
        if (data == null || data.isEmpty()) {
            mEmptyAdapter = new EmptyAdapter(text, imageRes);
            super.setAdapter(mEmptyAdapter);
            if (mSwipeRefreshLayout != null) {
                // An empty list has nothing to page, so load-more stays off until checkHasMoreData
                // runs again.
                mSwipeRefreshLayout.setLoadMoreEnabled(false);
            }
        } else if (getAdapter() != mContentAdapter) {
            super.setAdapter(mContentAdapter);
        }
    }

    private class EmptyAdapter extends Adapter<ViewHolder> {
        private final String mText;
        private final int mImageRes;

        EmptyAdapter(String text, int imageRes) {
            mText = text;
            mImageRes = imageRes;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // Uses the list's current height so the row fills the visible area; before the list is
            // laid out, the row wraps its content.
            int height = parent.getHeight() > 0 ? parent.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            ImageView image = new ImageView(context);
            image.setImageResource(mImageRes);
            layout.addView(image);
            TextView text = new TextView(context);
            text.setText(mText);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 24, 0, 0);
            layout.addView(text);
            return new ViewHolder(layout) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // Always exactly one row, the empty-state view, which needs no binding.
            return 1;
        }
    }
}
