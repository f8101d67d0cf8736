/*
 * Generic RecyclerView adapter that owns its item list and turns each change into the matching
 * fine-grained notify call, then refreshes an optional empty view. Binding wires click and
 * long-click listeners on holders that implement the click marker interfaces, then hands the item
 * to the subclass's three-argument onBindViewHolder.
 */
package com.bellalia.yiyaoren.videomeeting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import com.bellalia.videolink.adapter.OnRecyclerItemLongClickListener;
import com.bellalia.videolink.adapter.OnRecyclerItemClickListener;
import com.bellalia.videolink.adapter.ILongClickViewHolder;
import com.bellalia.videolink.adapter.IClickViewHolder;

import com.bellalia.common.ui.OnIntervalClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 类似通用 适合刷新的adapter
 */

public abstract class BaseRecyclerAdapter<V extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<V> {

    /**
     * Shown when the list is empty and hidden otherwise; showEmptyView runs after each setData,
     * clear, insert and remove, and does nothing while this is null.
     */
    private View emptyView;
    public View getEmptyView() {
        return this.emptyView;
    }

    public void setEmptyView(View v) {
        this.emptyView = v;
    }

    private ArrayList<T> mData = new ArrayList<>();

    /**
     * Copies data into the adapter's own list; passing the list returned by getData empties it,
     * because that list is cleared before the copy.
     */
    public void setData(List<T> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
        showEmptyView();
    }

    public ArrayList<T> getData() {
        return mData;
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract void onBindViewHolder(V holder, int position, T data);

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
        showEmptyView();
    }

    public void insert(List<T> data) {
        mData.addAll(data);
        // The new block starts where the old list ended: with 3 items, adding 2 gives size 5 and
        // notifies positions 3 and 4.
        notifyItemRangeInserted(mData.size() - data.size(), data.size());
        showEmptyView();
    }

    public int insert(T data) {
        mData.add(data);
        notifyItemInserted(mData.size() - 1);
        showEmptyView();
        return mData.size() - 1;
    }

    public void insert(int index,T data) {
        mData.add(index,data);
        notifyItemRangeInserted(index,1);
        showEmptyView();
    }

    public void update(int position) {
        notifyItemChanged(position);
    }

    public void update(T data) {
        // Matches by equals and refreshes only the first equal item; an absent item is ignored.
        if (mData.contains(data))
            notifyItemChanged(mData.indexOf(data));
    }

    public void update(int position,T data) {
        mData.set(position,data);
        notifyItemChanged(position);
    }

    public void remove(T data) {
        if (mData.contains(data)) {
            int p = mData.indexOf(data);
            mData.remove(p);
            notifyItemRemoved(p);
        }
        showEmptyView();
    }

    public void remove(int position) {
        // A position at or past the end is ignored, but the empty view is still refreshed.
        if (position < mData.size()) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
        showEmptyView();
    }

    public void remove(int from,int count) {
        // Requires the whole range inside the list: from 2 and count 3 need at least 5 items.
        // Removing at from each time works because later items shift down by one.
        if(from + count - 1 < mData.size()) {
            for (int i = 0;i< count;i++) {
                mData.remove(from);
            }
            notifyItemRangeRemoved(from,count);
        }
        showEmptyView();
    }

    public void showEmptyView() {
        if(emptyView != null) {
            if(mData.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected View inflateView(ViewGroup parent, int res) {
        return LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
    }

    private OnRecyclerItemClickListener<V,T> mItemClickListener;
    public void setOnItemClickListener(OnRecyclerItemClickListener<V,T> itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    private OnRecyclerItemLongClickListener<V,T> mItemLongClickListener;
    public void setOnItemLongClickListener(OnRecyclerItemLongClickListener<V,T> itemLongClickListener) {
        mItemLongClickListener = itemLongClickListener;
    }

    protected OnRecyclerItemClickListener<V,T> getItemClickListener() {
        return mItemClickListener;
    }

    protected OnRecyclerItemLongClickListener<V, T> getItemLongClickListener() {
        return mItemLongClickListener;
    }

    @Override
    public void onBindViewHolder(V holder, int position) {
        // Listeners are set again on each bind and capture the item fetched here, while the
        // position passed on click is read when the click happens; a long click returns true,
        // consuming the event.
        T item = getItem(position);
        if ((holder instanceof IClickViewHolder)) {
            holder.itemView.setOnClickListener(new OnIntervalClickListener() {
                @Override
                public void onIntervalClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(holder, holder.getAdapterPosition(), item);
                    }
                }
            });
        }
        if ((holder instanceof ILongClickViewHolder)) {
            holder.itemView.setOnLongClickListener(v -> {
                if (mItemLongClickListener!=null){
                    mItemLongClickListener.onItemLongClick(holder,holder.getAdapterPosition(),item);
                }
                return true;
            });
        }
        onBindViewHolder(holder, position, item);
    }

    public T getItem(int index) {
        return mData.get(index);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
