/*
 * Extends the base adapter so that header views come before the data items and footer views come
 * after them, all in one adapter position space. Each header or footer gets its own view type key,
 * counting up from 1000 for headers and 2000 for footers. onCreateViewHolder uses that key to wrap
 * the stored view and sends other types to onCreateContentViewHolder. The overridden mutators add
 * the header count to data indexes before notifying, and getItem takes an adapter position.
 * Subclasses supply the content holder type V and bind through onBindContentViewHolder.
 */
package com.bellalia.videolink.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bellalia.videolink.utils.ViewHolderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The base class is typed with the general ViewHolder so that header and footer holders can be
 * returned alongside V.
 */
public abstract class HeaderAndFooterAdapter<V extends RecyclerView.ViewHolder, T>
        extends BaseRecyclerAdapter<RecyclerView.ViewHolder, T> {

    /**
     * Next view type key for a header; it grows on each add and a key is not handed out again
     * after removal.
     */
    private int baseItemTypeHeader = 1000;
    private int baseItemTypeFooter = 2000;

    /**
     * Keyed by view type. SparseArray keeps keys sorted, and since keys only grow, index order
     * equals the order in which views were added.
     */
    private SparseArray<View> mHeaderViews = new SparseArray<>();
    private SparseArray<View> mFooterViews = new SparseArray<>();

    public void addHeaderView(View view) {
        // Adding the same view twice is ignored; SparseArray.indexOfValue compares by identity.
        if (getHeaderViewIndex(view) == -1) {
            mHeaderViews.put(baseItemTypeHeader++, view);
            // The new header is the last header, so its adapter position is the header count minus
            // one.
            notifyItemInserted(mHeaderViews.size() - 1);
        }
    }

    public int getHeaderViewIndex(View view) {
        return mHeaderViews.indexOfValue(view);
    }

    public void removeHeaderView(View view) {
        int index = getHeaderViewIndex(view);
        if (index != -1) {
            int key = mHeaderViews.keyAt(index);
            mHeaderViews.remove(key);
            // A header's index in the map is also its adapter position.
            notifyItemRemoved(index);
        }
    }

    public void addFooterView(View view) {
        if (getFooterViewIndex(view) == -1) {
            mFooterViews.put(baseItemTypeFooter++, view);
            // The new footer is the last row overall.
            notifyItemInserted(getHeaderViewCount() + getRealItemCount() + getFooterViewCount() - 1);
        }
    }

    public int getFooterViewIndex(View view) {
        return mFooterViews.indexOfValue(view);
    }

    public void removeFooterView(View view) {
        int index = getFooterViewIndex(view);
        if (index != -1) {
            int key = mFooterViews.keyAt(index);
            mFooterViews.remove(key);
            // The footer's index is offset by the headers and data items to get its adapter
            // position.
            notifyItemRemoved(index + getHeaderViewCount() + getRealItemCount());
        }
    }

    public boolean isHeaderViewPos(int position) {
        return position < getHeaderViewCount();
    }

    public boolean isFooterViewPos(int position) {
        // Example: 2 headers, 5 items and 1 footer give 8 rows; positions 0 and 1 are headers, 2
        // to 6 are items, and 7 is the footer.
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
        // The data was appended first, so the range begins at the old data size plus the header
        // count.
        notifyItemRangeInserted(getRealItemCount() - data.size() + getHeaderViewCount(), data.size());
        showEmptyView();
    }

    @Override
    public int insert(T data) {
        ArrayList<T> dataList = getData();
        dataList.add(data);
        notifyItemInserted(dataList.size() - 1 + getHeaderViewCount());
        showEmptyView();
        // Returns the data index, not the adapter position.
        return dataList.size() - 1;
    }

    @Override
    public void update(T data) {
        int index = getData().indexOf(data);
        if (index > -1) {
            notifyItemChanged(index + getHeaderViewCount());
        }
    }

    @Override
    public void remove(int position) {
        // Takes a data index, not an adapter position, and shifts it by the header count only when
        // notifying.
        if (position < getData().size()) {
            getData().remove(position);
            notifyItemRemoved(position + getHeaderViewCount());
        }
    }

    @Override
    public void remove(T data) {
        if (getData().contains(data)) {
            int index = getData().indexOf(data);
            getData().remove(data);
            notifyItemRemoved(index + getHeaderViewCount());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // The position equals the header's index, so keyAt gives that header's own key.
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            return mFooterViews.keyAt(position - getHeaderViewCount() - getRealItemCount());
        } else {
            // Content types come from getContentItemViewType with a data index; its default of 0
            // stays clear of the header and footer key ranges.
            return getContentItemViewType(position - getHeaderViewCount());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header or footer key maps straight to its stored view; anything else is treated as a
        // content type.
        if (mHeaderViews.get(viewType) != null) {
            return ViewHolderUtils.createViewHolder(parent.getContext(), mHeaderViews.get(viewType));
        } else if (mFooterViews.get(viewType) != null) {
            return ViewHolderUtils.createViewHolder(parent.getContext(), mFooterViews.get(viewType));
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    /**
     * Required by the base class but left empty; content binding goes through
     * onBindContentViewHolder instead.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, T item) {
        // Do Nothing!
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 头部和尾部不绑定数据
        if (isHeaderViewPos(position)) {
            return;
        }
        if (isFooterViewPos(position)) {
            return;
        }
        if (holder instanceof IClickViewHolder) {
            // Unlike the base class, these are plain listeners, and the item is looked up from the
            // current adapter position when the click happens.
            holder.itemView.setOnClickListener(view -> {
                if (getItemClickListener() != null) {
                    getItemClickListener().onItemClick(holder, holder.getAdapterPosition(), getItem(holder.getAdapterPosition()));
                }
            });
        }
        if (holder instanceof ILongClickViewHolder) {
            holder.itemView.setOnLongClickListener(v -> {
                if (getItemLongClickListener() != null) {
                    getItemLongClickListener().onItemLongClick(holder, holder.getAdapterPosition(), getItem(holder.getAdapterPosition()));
                }
                return true;
            });
        }
        // The position passed on includes headers, while getItem removes the header offset to find
        // the item.
        onBindContentViewHolder((V) holder, position, getItem(holder.getAdapterPosition()));
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Header and footer rows span every column in a staggered grid; other layout managers are
        // left as they are.
        int position = holder.getLayoutPosition();
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    @Override
    public T getItem(int position) {
        // Converts an adapter position to a data index: with 2 headers, position 3 returns data
        // item 1.
        return getData().get(position - getHeaderViewCount());
    }

    public int getRealItemCount() {
        return getData().size();
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + getFooterViewCount() + getRealItemCount();
    }

    /**
     * Default single content type; subclasses may override it and receive a data index.
     */
    public int getContentItemViewType(int position) {
        return 0;
    }

    public abstract V onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindContentViewHolder(V holder, int position, T item);

}
