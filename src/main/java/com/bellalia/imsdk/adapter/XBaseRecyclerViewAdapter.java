/*
 * A base RecyclerView adapter holding a list of items and an optional click listener. setData
 * replaces the list and redraws all rows, while addData appends and notifies only the new range.
 * onBindViewHolder delegates to the subclass's onBindViewHolderProxy before wiring the click.
 */
package com.bellalia.imsdk.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView adapter over a list, with an item click listener; subclasses bind in onBindViewHolderProxy. */
public abstract class XBaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> mData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setData(List<T> data) {
        // Null becomes an empty list; otherwise the caller's list is kept by reference.
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /** Appends a page of items. */
    public void addData(List<T> data) {
        // The insert range starts at the old size: with 20 rows shown, adding 10 notifies
        // positions 20 to 29. The data passed in must not be null.
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        onBindViewHolderProxy(holder, position);
        // The listener is attached only during binding, so one set later reaches rows only as they
        // are rebound.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time because rows may have moved since binding; a
                // negative value means the row is no longer in the adapter.
                int pos = holder.getAdapterPosition();
                if (pos >= 0) onItemClickListener.onItemClick(v, pos);
            });
        }
    }

    public abstract void onBindViewHolderProxy(VH holder, int position);
}
