// Stand-in for NestPTRBase, the project's addition to its customised Android-PullToRefresh (handmark, not
// on Maven Central): the pull-to-refresh base for views nested in another scroller (a NestedScrollView,
// a horizontal RecyclerView). It pulls as PullToRefreshBase does and reports to its own OnRefreshListener2.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class NestPTRBase<T extends View> extends PullToRefreshBase<T> {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(NestPTRBase<V> refreshView);

        void onPullUpToRefresh(NestPTRBase<V> refreshView);
    }

    private OnRefreshListener2<T> myOnRefreshListener2;

    public NestPTRBase(Context context) {
        this(context, null);
    }

    public NestPTRBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyOnRefreshListener2(OnRefreshListener2<T> listener) {
        myOnRefreshListener2 = listener;
    }

    @Override
    void callRefreshListener(boolean fromStart) {
        if (myOnRefreshListener2 == null) {
            super.callRefreshListener(fromStart);
        } else if (fromStart) {
            myOnRefreshListener2.onPullDownToRefresh(this);
        } else {
            myOnRefreshListener2.onPullUpToRefresh(this);
        }
    }
}
