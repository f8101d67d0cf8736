// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (CymChad, jitpack only, not on Maven Central).
// A RecyclerView adapter over a list: each row inflates one layout and is bound by convert(); it reports
// row taps, shows an empty view when the list is empty, and has a load-more footer that asks its
// listener for the next page when the list is scrolled near its end.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int EMPTY_VIEW = 0x00000555;
    private static final int LOADING_VIEW = 0x00000546;

    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_FAIL = 3;
    private static final int STATUS_END = 4;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;

    private OnItemClickListener onItemClickListener;
    private RequestLoadMoreListener requestLoadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loadMoreEndGone;
    private int loadMoreStatus = STATUS_DEFAULT;
    private int preLoadNumber = 1;
    private FrameLayout emptyLayout;
    private RecyclerView recyclerView;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        // Only the footer state is reset here, so a list whose load-more was turned off with
        // setEnableLoadMore(false) stays off after new data; the library's setNewData, when a
        // load-more listener is set, turns load-more back on as well.
        loadMoreStatus = STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        // The whole list is redrawn, where the library notifies only the inserted range, so the
        // new rows are rebound rather than animated in.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            // The holder always fills the parent here; the library copies the width and height
            // from the empty view's own layout params when it has them.
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void setPreLoadNumber(int preLoadNumber) {
        if (preLoadNumber > 1) {
            this.preLoadNumber = preLoadNumber;
        }
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
        loadMoreStatus = STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        requestLoadMoreListener = listener;
        loadMoreEnabled = true;
        this.recyclerView = recyclerView;
    }

    /** The page asked for has come in: the footer goes back to waiting for the next scroll. */
    public void loadMoreComplete() {
        loadMoreStatus = STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    /** There is nothing more to load: the footer says so, or goes away when gone is true. */
    public void loadMoreEnd(boolean gone) {
        loadMoreEndGone = gone;
        loadMoreStatus = STATUS_END;
        notifyDataSetChanged();
    }

    /** The page failed: the footer offers a tap to ask again. */
    public void loadMoreFail() {
        loadMoreStatus = STATUS_FAIL;
        notifyDataSetChanged();
    }

    private boolean showsEmptyView() {
        return emptyLayout != null && mData.isEmpty();
    }

    private boolean showsLoadMore() {
        return requestLoadMoreListener != null && loadMoreEnabled && !mData.isEmpty()
                && !(loadMoreStatus == STATUS_END && loadMoreEndGone);
    }

    @Override
    public int getItemCount() {
        if (showsEmptyView()) {
            return 1;
        }
        return mData.size() + (showsLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmptyView()) {
            return EMPTY_VIEW;
        }
        return position < mData.size() ? 0 : LOADING_VIEW;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == EMPTY_VIEW) {
            if (emptyLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyLayout.getParent()).removeView(emptyLayout);
            }
            return createBaseViewHolder(emptyLayout);
        }
        if (viewType == LOADING_VIEW) {
            TextView footer = new TextView(mContext);
            footer.setGravity(Gravity.CENTER);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreStatus == STATUS_FAIL) {
                        loadMoreStatus = STATUS_DEFAULT;
                        notifyItemChanged(mData.size());
                    }
                }
            });
            return createBaseViewHolder(footer);
        }
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        final K holder = createBaseViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == EMPTY_VIEW) {
            return;
        }
        autoLoadMore(position);
        if (viewType == LOADING_VIEW) {
            TextView footer = (TextView) holder.itemView;
            if (loadMoreStatus == STATUS_FAIL) {
                footer.setText("加载失败，请点我重试");
            } else if (loadMoreStatus == STATUS_END) {
                footer.setText("没有更多数据了");
            } else {
                footer.setText("正在加载中...");
            }
            return;
        }
        convert(holder, mData.get(position));
    }

    private void autoLoadMore(int position) {
        if (!showsLoadMore() || position < getItemCount() - preLoadNumber
                || loadMoreStatus != STATUS_DEFAULT) {
            return;
        }
        loadMoreStatus = STATUS_LOADING;
        // Binding happens during a layout pass, so the request goes out after it.
        Runnable request = new Runnable() {
            @Override
            public void run() {
                requestLoadMoreListener.onLoadMoreRequested();
            }
        };
        if (recyclerView != null) {
            recyclerView.post(request);
        } else {
            request.run();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
