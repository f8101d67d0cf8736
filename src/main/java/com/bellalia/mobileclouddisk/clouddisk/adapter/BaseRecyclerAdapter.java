/*
 * Generic RecyclerView adapter that owns an in-memory item list, sends each change to the matching
 * RecyclerView notify call, and keeps an optional placeholder view hidden while the list has
 * items. Subclasses create holders and fill them in onBindViewHolder(holder, position, data). The
 * framework-facing bind method looks up the item first and, for holders that implement
 * IClickViewHolder, routes the row click to the listener from setOnItemClickListener before it
 * delegates.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：  封装BaseRecyclerAdapter，支持数据增、删、更新及item点击。
 * 目前用法：继承BaseRecyclerAdapter来写自己的adapter，并实现自己的ViewHolder类
 */

public abstract class BaseRecyclerAdapter<V extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<V> {

    /**
     * Backing list. getData hands out this same list, so edits made through it skip both the
     * notify calls and the empty-view sync.
     */
    private ArrayList<T> mData = new ArrayList<>();

    /**
     * Optional placeholder. Setting it does not refresh its visibility; that happens on the next
     * call that ends in showEmptyView.
     */
    private View emptyView;

    private OnRecyclerItemClickListener<V, T> mItemClickListener;

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Replaces the whole list and redraws everything, then syncs the empty view. Takes lists of a subtype too
     * (the share lists pass List<FileShareInfo> and List<CloudDiskFileInfo> to a BaseFile adapter).
     */
    public void setData(List<? extends T> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
        showEmptyView();
    }

    public ArrayList<T> getData() {
        return mData;
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
        showEmptyView();
    }

    /**
     * Notifies the appended range. For example, adding 3 items to 2 gives size 5, so the range
     * starts at 5 - 3 = 2 with count 3.
     */
    public void insert(List<T> data) {
        mData.addAll(data);
        notifyItemRangeInserted(mData.size() - data.size(), data.size());
        showEmptyView();
    }

    /**
     * Returns the index the item was appended at, which is always the last slot.
     */
    public int insert(T data) {
        mData.add(data);
        notifyItemInserted(mData.size() - 1);
        showEmptyView();
        return mData.size() - 1;
    }

    /**
     * Position must lie in 0..size, or ArrayList throws IndexOutOfBoundsException.
     */
    public void insert(int position, T data) {
        mData.add(position, data);
        notifyItemRangeInserted(position, 1);
        showEmptyView();
    }

    public void update(int position) {
        notifyItemChanged(position);
    }

    /**
     * Uses equals(), so only the first matching item is redrawn. Nothing happens if the item is
     * absent.
     */
    public void update(T data) {
        if (mData.contains(data)) {
            notifyItemChanged(mData.indexOf(data));
        }
    }

    public void update(int position, T data) {
        mData.set(position, data);
        notifyItemChanged(position);
    }

    /**
     * Removes only the first equal item. The empty view is synced even when nothing was removed.
     */
    public void remove(T data) {
        if (mData.contains(data)) {
            int position = mData.indexOf(data);
            mData.remove(position);
            notifyItemRemoved(position);
        }
        showEmptyView();
    }

    /**
     * Only the upper bound is checked, so a negative position still throws from ArrayList.
     */
    public void remove(int position) {
        if (position < mData.size()) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
        showEmptyView();
    }


    /**
     * Removing at the same index count times works because later items shift left. Example:
     * position 2 and count 3 need a size of at least 5, and they drop the original items 2, 3 and
     * 4.
     */
    public void remove(int position, int count) {
        if ((position + count - 1) < mData.size()) {
            for (int i = 0; i < count; i++) {
                mData.remove(position);
            }
            notifyItemRangeRemoved(position, count);
        }
        showEmptyView();
    }

    /**
     * Visible only while the list is empty. Does nothing if no placeholder was set.
     */
    public void showEmptyView() {
        if (null != emptyView) {
            if (mData.size() > 0)
                emptyView.setVisibility(View.GONE);
            else
                emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
     * only so the layout params resolve.
     */
    protected View inflateView(ViewGroup parent, @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener<V, T> listener) {
        mItemClickListener = listener;
    }

    protected OnRecyclerItemClickListener<V, T> getItemClickListener() {
        return mItemClickListener;
    }

    /**
     * The listener field is read at click time, so a listener set later still applies. The
     * position comes from getAdapterPosition at click time, but the item is the one captured at
     * bind. The subclass bind runs last and may replace this click listener.
     */
    @Override
    public void onBindViewHolder(final V holder, int position) {
        final T data = getItem(position);
        if (holder instanceof IClickViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(holder, holder.getAdapterPosition(), data);
                    }
                }
            });
        }
        onBindViewHolder(holder, position, data);
    }

    public abstract void onBindViewHolder(V holder, int position, T data);

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

}
