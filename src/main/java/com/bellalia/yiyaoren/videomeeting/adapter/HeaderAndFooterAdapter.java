/*
 * Extends the base adapter so the list shows header views first, then data items, then footer
 * views. Headers and footers live in sparse arrays keyed by their own view types, which
 * getItemViewType and onCreateViewHolder use to tell them from content rows, while the data-change
 * overrides shift notify positions by the header count.
 */
package com.bellalia.yiyaoren.videomeeting.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import com.bellalia.videolink.adapter.ILongClickViewHolder;
import com.bellalia.videolink.adapter.IClickViewHolder;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bellalia.videolink.utils.ViewHolderUtils;

import java.util.List;

public abstract class HeaderAndFooterAdapter<V extends RecyclerView.ViewHolder, T>
        extends BaseRecyclerAdapter<RecyclerView.ViewHolder, T> {

    /**
     * Next view type for a header or footer; each add takes the current value and increments it,
     * so types are never reused after removal, and content view types must stay outside these
     * ranges.
     */
    private int baseItemTypeHeader = 1000;
    private int baseItemTypeFooter = 2000;

    /**
     * SparseArray keeps keys sorted, and keys only grow, so index order in each array is the order
     * the views were added.
     */
    private SparseArray<View> mHeaderViews = new SparseArray<>();
    private SparseArray<View> mFooterViews = new SparseArray<>();

    public void addHeaderView(View view) {
        if (getHeaderViewIndex(view) == -1) {
            mHeaderViews.put(baseItemTypeHeader++, view);
            // The new header holds the largest key, so it is last among headers and its adapter
            // position is the header count minus one.
            notifyItemInserted(mHeaderViews.size() - 1);
        }
    }

    public int getHeaderViewIndex(View view) {
        return mHeaderViews.indexOfValue(view);
    }

    /**
     * 删除header view
     */
    public void removeHeaderView(View view) {
        int index = getHeaderViewIndex(view);
        if (index != -1) {
            int key = mHeaderViews.keyAt(index);
            mHeaderViews.remove(key);
            // For headers the sparse-array index equals the adapter position, since headers come
            // first.
            notifyItemRemoved(index);
        }
    }


    public void addFooterView(View view) {
        if (getFooterViewIndex(view) == -1) {
            mFooterViews.put(baseItemTypeFooter++, view);
            notifyItemInserted(getHeaderViewCount() + getRealItemCount() + getFooterViewCount() - 1);
        }
    }

    public int getFooterViewIndex(View view) {
        return mFooterViews.indexOfValue(view);
    }

    /**
     * 删除footer view
     */
    public void removeFooterView(View view) {
        int index = getFooterViewIndex(view);
        if (index != -1) {
            int key = mFooterViews.keyAt(index);
            mFooterViews.remove(key);
            // A footer's adapter position is its index after all headers and data items: with 2
            // headers and 3 items, footer index 0 is position 5.
            notifyItemRemoved(index + getHeaderViewCount() + getRealItemCount());
        }
    }

    public boolean isHeaderViewPos(int position) {
        return position < getHeaderViewCount();
    }

    public boolean isFooterViewPos(int position) {
        return position >= getHeaderViewCount() + getRealItemCount();
    }


    public int getHeaderViewCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewCount() {
        return mFooterViews.size();
    }

    @Override
    public void insert(List<T> data) {
        getData().addAll(data);
        // Shifts the first new position by the header count: with 2 headers and 3 items, adding 2
        // gives 5 items and notifies from position 5.
        notifyItemRangeInserted(getRealItemCount() - data.size() + getHeaderViewCount(), data.size());
        showEmptyView();
    }

    @Override
    public int insert(T data) {
        List<T> mData = getData();
        mData.add(data);
        notifyItemInserted(mData.size() - 1 + getHeaderViewCount());
        showEmptyView();
        return mData.size() - 1;
    }

    @Override
    public void update(T data) {
        int p = getData().indexOf(data);
        if (p > -1)
            notifyItemChanged(p + getHeaderViewCount());
    }

    @Override
    public void remove(int position) {
        // position here is a data index, not an adapter position; the notify call adds the header
        // count to convert it.
        if (position < getData().size()) {
            getData().remove(position);
            notifyItemRemoved(position + getHeaderViewCount());
        }
    }

    @Override
    public void remove(T data) {
        if (getData().contains(data)){
            int p = getData().indexOf(data);
            getData().remove(data);
            notifyItemRemoved(p +getHeaderViewCount());
        }
    }

    /**
     * With headers 1000 and 1001, 3 items and footer 2000, position 5 returns 2000 and position 3
     * asks getContentItemViewType for content index 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            return mHeaderViews.keyAt(position);
        }
        if (isFooterViewPos(position)) {
            return mFooterViews.keyAt(position - getHeaderViewCount() - getRealItemCount());
        }
        return getContentItemViewType(position - getHeaderViewCount());
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type found in either array belongs to a header or footer, whose stored view is
        // wrapped as is; any other type is a content type.
        if (mHeaderViews.get(viewType) != null) {
            return ViewHolderUtils.createViewHolder(parent.getContext(), mHeaderViews.get(viewType));
        } else if (mFooterViews.get(viewType) != null) {
            return ViewHolderUtils.createViewHolder(parent.getContext(), mFooterViews.get(viewType));
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            return;
        }
        if (isFooterViewPos(position)) {
            return;
        }
        if ((holder instanceof IClickViewHolder)) {
            holder.itemView.setOnClickListener(view -> {
                if (getItemClickListener() != null) {
                    getItemClickListener()
                            .onItemClick(holder, holder.getAdapterPosition(), getItem(holder.getAdapterPosition()));
                }
            });
        }
        if ((holder instanceof ILongClickViewHolder)) {
            holder.itemView.setOnLongClickListener(view -> {
                if (getItemLongClickListener() != null) {
                    getItemLongClickListener()
                            .onItemLongClick(holder, holder.getAdapterPosition(), getItem(holder.getAdapterPosition()));
                }
                return true;
            });
        }
        // The position passed on is the adapter position, headers included, while the item comes
        // from getItem, which removes the header offset.
        onBindContentViewHolder((V) holder, position, getItem(holder.getAdapterPosition()));
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // In a StaggeredGridLayoutManager, headers and footers are set to span the full width;
        // other layouts are left alone.
        int position = holder.getLayoutPosition();
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    /**
     * index is an adapter position: the header count is subtracted to reach the data list, so with
     * 2 headers, index 2 is the first item.
     */
    @Override
    public T getItem(int index) {
        return getData().get(index - getHeaderViewCount());
    }

    public int getRealItemCount() {
        return getData().size();
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + getFooterViewCount() + getRealItemCount();
    }

    public int getContentItemViewType(int position) {
        return 0;
    }

    public abstract V onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindContentViewHolder(V holder, int position, T data);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, T data) {
        //nothing to do
    }
}
