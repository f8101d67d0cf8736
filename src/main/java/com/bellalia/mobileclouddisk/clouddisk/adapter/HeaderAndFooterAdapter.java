/*
 * Lays out a RecyclerView as header views, then data items, then footer views. With H headers, N
 * items and F footers, positions 0 to H-1 are headers, H to H+N-1 are data, and the rest are
 * footers. Each header or footer view gets its own view type key from a running counter, and
 * onCreateViewHolder maps that key back to the stored view. Subclasses supply content rows through
 * onCreateContentViewHolder, onBindContentViewHolder and getContentItemViewType. The insert,
 * update and remove overrides shift their notifications by the header count.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bellalia.mobileclouddisk.clouddisk.util.ViewHolderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView添加HeaderView和FooterView
 */
public abstract class HeaderAndFooterAdapter<V extends RecyclerView.ViewHolder, T> extends BaseRecyclerAdapter<RecyclerView.ViewHolder, T> {

    /**
     * The next type key. Each add takes the current value and increments it, so keys are never
     * reused and grow in add order; the first three headers get 1000, 1001 and 1002. SparseArray
     * keeps keys sorted, so a view's index equals its add order.
     */
    private int baseItemTypeHeader = 1000;
    private int baseItemTypeFooter = 2000;

    /**
     * Maps each type key to its view. onCreateViewHolder checks these maps before content, so a
     * content type equal to a live key would get that header or footer instead.
     */
    private SparseArray<View> mHeaderViews = new SparseArray<View>();
    private SparseArray<View> mFooterViews = new SparseArray<View>();

    /**
     * 添加HeaderView
     */
    public void addHeaderView(View header) {
        // A view already present is ignored. The new key is the largest, so the view lands at the
        // last header index, which is also its adapter position.
        if (getHeaderViewIndex(header) == -1) {
            mHeaderViews.put(baseItemTypeHeader++, header);
            notifyItemInserted(mHeaderViews.size() - 1);
        }
    }

    /**
     * 获取HeaderView的索引
     */
    public int getHeaderViewIndex(View header) {
        return mHeaderViews.indexOfValue(header);
    }

    /**
     * 移除HeaderView
     */
    public void removeHeaderView(View header) {
        int index = getHeaderViewIndex(header);
        if (index != -1) {
            // keyAt returns the type key, not a position. The header's SparseArray index is its
            // adapter position and is what gets notified.
            int position = mHeaderViews.keyAt(index);
            mHeaderViews.remove(position);
            notifyItemRemoved(index);
        }
    }

    /**
     * 添加FootView
     */
    public void addFooterView(View view) {
        if (getFooterViewIndex(view) == -1) {
            mFooterViews.put(baseItemTypeFooter++, view);
            notifyItemInserted(getHeaderViewCount() + getRealItemCount() + getFooterViewCount() - 1);
        }
    }

    /**
     * 获取FooterView的索引
     */
    public int getFooterViewIndex(View footer) {
        return mFooterViews.indexOfValue(footer);
    }

    /**
     * 移除FooterView
     */
    public void removeFooterView(View footer) {
        int index = getFooterViewIndex(footer);
        if (index != -1) {
            int position = mFooterViews.keyAt(index);
            mFooterViews.remove(position);
            // The footer index is shifted past all headers and data items to give its adapter
            // position.
            notifyItemRemoved(index + getHeaderViewCount() + getRealItemCount());
        }
    }

    /**
     * 判断是否HeaderView位置
     */
    public boolean isHeaderViewPos(int position) {
        return position < getHeaderViewCount();
    }

    /**
     * 判断是否FooterView位置
     */
    public boolean isFooterViewPos(int position) {
        return position >= getHeaderViewCount() + getRealItemCount();
    }

    /**
     * 获取HeaderView的数量
     */
    public int getHeaderViewCount() {
        return mHeaderViews.size();
    }

    /**
     * 获取FooterView的数量
     */
    public int getFooterViewCount() {
        return mFooterViews.size();
    }

    @Override
    public void insert(List<T> items) {
        getData().addAll(items);
        // After the add, the new items sit just before the footers. Example: 1 header, 3 items and
        // 1 footer plus 2 new items gives 7 in total, so the range starts at 7 - 1 - 2 = 4.
        notifyItemRangeInserted(getItemCount() - getFooterViewCount() - items.size(), items.size());
    }

    @Override
    public int insert(T item) {
        ArrayList<T> dataList = getData();
        dataList.add(item);
        notifyItemInserted(getHeaderViewCount() + (dataList.size() - 1));  // 加上头部数量
        // Returns the data-list index, not the adapter position, which is that index plus the
        // header count.
        return dataList.size() - 1;
    }

    @Override
    public void update(T item) {
        int index = getData().indexOf(item);
        if (index > -1) {
            notifyItemChanged(getHeaderViewCount() + index);
        }
    }

    @Override
    public void remove(int index) {
        // index is a data-list index; values at or past the data size are ignored.
        if (index < getData().size()) {
            getData().remove(index);
            notifyItemRemoved(getHeaderViewCount() + index);
        }
    }

    @Override
    public void remove(T item) {
        if (getData().contains(item)) {
            // The index is taken before removal so the notified position is where the item was.
            // Only the first equal item is removed.
            int index = getData().indexOf(item);
            getData().remove(item);
            notifyItemRemoved(getHeaderViewCount() + index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {//第position个位置是Heaser类型,则返回第position个位置的viewType
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            return mFooterViews.keyAt(position - getHeaderViewCount() - getRealItemCount());//第position个位置是Footer类型,则返回第position减去RealHeaser,root,第一条数据的viewTyoe
        }
        return getContentItemViewType(position - getHeaderViewCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderViews.get(viewType) != null) {
            return ViewHolderUtils.createViewHolder(parent.getContext(), mHeaderViews.get(viewType));//Header type,返回Header的VH
        } else if (mFooterViews.get(viewType) != null) {
            return ViewHolderUtils.createViewHolder(parent.getContext(), mFooterViews.get(viewType));//Footer type,返回Footer的VH
        }
        return onCreateContentViewHolder(parent, viewType);//Common item,返回root的VH
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, T item) {

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Header and footer views arrive ready-made, so there is nothing to bind and they get no
        // click listener.
        if (isHeaderViewPos(position)) {
            return;
        } else if (isFooterViewPos(position)) {
            return;
        }

        // The position is read at click time, and getItem subtracts the header count, so a click
        // after rows have moved still reaches the right item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int clickedPosition = holder.getAdapterPosition();
                if (getItemClickListener() != null && clickedPosition != RecyclerView.NO_POSITION) {
                    getItemClickListener().onItemClick(holder, clickedPosition, getItem(clickedPosition));
                }
            }
        });
        // Subclasses receive the adapter position, headers included; subtract getHeaderViewCount()
        // to get a data index.
        onBindContentViewHolder((V) holder, position, getItem(holder.getAdapterPosition()));//Common item,返回第position - getHeaderViewCount()条数据的viewHotder
    }

    //使头部节点与底部节点占有不同的列号
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // Headers and footers span the full width under StaggeredGridLayoutManager. Other layout
        // managers are left alone.
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {//Header,Footer type item,返回占满整个横屏
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }

    @Override
    public T getItem(int position) {
        // Takes an adapter position: with 2 headers, getItem(2) returns the first data item.
        return getData().get(position - getHeaderViewCount());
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

    public abstract void onBindContentViewHolder(V holder, int position, T item);
}
