/*
 * One scroll listener, added in the constructor, keeps isScrolling current. Each bind first
 * installs the row click handler and then calls convert with the item and the scroll state. Items
 * are read from the caller's collection on every bind.
 */
package com.bellalia.promotionsdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a caller-owned collection: every row is inflated from layoutId and
 * bound by convert. isScrolling tells convert whether the list is being flung (to skip heavy
 * loads). A row click goes to the OnItemClickListener unless convert sets the row's own.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {

    /**
     * Not copied, so changes to the caller's collection show only after the caller notifies the
     * adapter.
     */
    protected Collection<T> realDatas;
    protected final int mItemLayoutId;
    protected boolean isScrolling;
    private OnItemClickListener listener;

    public BaseRecyclerAdapter(RecyclerView v, Collection<T> datas, int itemLayoutId) {
        realDatas = datas;
        mItemLayoutId = itemLayoutId;
        v.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // True while dragging or settling. convert sees the value current at bind time,
                // and rows are not bound again when scrolling stops.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }

    public abstract void convert(RecyclerHolder holder, T item, int position, boolean isScrolling);

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false);
        return new RecyclerHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerHolder holder, final int position) {
        // Installed before convert, so a handler convert sets replaces this one. The position and
        // listener are both read at click time, because rows may have moved since binding and a
        // listener set later should still apply.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        convert(holder, getItem(position), position, isScrolling);
    }

    /**
     * Lists are indexed directly; any other collection is walked in order. A position past the end
     * gives null.
     */
    private T getItem(int position) {
        if (realDatas instanceof List) {
            return ((List<T>) realDatas).get(position);
        }
        int i = 0;
        for (T t : realDatas) {
            if (i++ == position) return t;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return realDatas == null ? 0 : realDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position);
    }
}
