/*
 * Pull-to-refresh wrapper whose refreshable child is a vertical NestedScrollView, which the base
 * class obtains through createRefreshableView.
 */
package com.bellalia.microschool.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.handmark.pulltorefresh.library.NestPTRBase;

/**
 * Pull-to-refresh around a NestedScrollView: pull down at the top to refresh, up at the bottom to
 * load more.
 */
public class PTRNestScrollView extends NestPTRBase<NestedScrollView> {

    public PTRNestScrollView(Context context) {
        super(context);
    }

    public PTRNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected NestedScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new NestedScrollView(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Pulling down is offered only when the content cannot scroll up any further, that is at
        // its top; isReadyForPullEnd does the same at the bottom.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }
}
