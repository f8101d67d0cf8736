/*
 * NestPTRBase is told the pull runs horizontally and is given a plain RecyclerView built with this
 * view's attributes. A pull at the start is allowed only once the list can scroll no further left.
 * A pull at the end is allowed only once it can scroll no further right.
 */
package com.bellalia.microschool.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.NestPTRBase;

/**
 * Pull-to-refresh around a horizontal RecyclerView: pull left past its end to load more.
 */
public class HorizontalPtrRecyclerView extends NestPTRBase<RecyclerView> {
    /**
     * The list inside (the same as getRefreshableView()).
     */
    public RecyclerView mRefreshableView;

    public HorizontalPtrRecyclerView(Context context) {
        super(context);
    }

    public HorizontalPtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        // Keeps a direct reference to the same list that is returned to the base class.
        mRefreshableView = recyclerView;
        return recyclerView;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.HORIZONTAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // canScrollHorizontally(-1) is false once the list sits at its left edge, which is when a
        // start pull may begin.
        return !getRefreshableView().canScrollHorizontally(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollHorizontally(1);
    }
}
