/*
 * Generic RecyclerView adapter that owns a list of items of type T and sends matching view
 * notifications for each change to that list. It also refreshes an optional empty-state view after
 * every change of size. Subclasses create holders and implement the three-argument
 * onBindViewHolder. The two-argument bind looks up the item, wires whole-row click or long-click
 * listeners only when the holder implements IClickViewHolder or ILongClickViewHolder, then
 * delegates. Mutators change mData before notifying, so the positions passed to the notify calls
 * match the list after the change.
 */
package com.bellalia.videolink.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.ui.OnIntervalClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class  BaseRecyclerAdapter<V extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<V> {

    /**
     * getData hands out this same instance, so callers that change it directly must send
     * notifications themselves.
     */
    private ArrayList<T> mData = new ArrayList<>();
    private OnRecyclerItemClickListener<V, T> mItemClickListener;
    private OnRecyclerItemLongClickListener<V, T> mItemLongClickListener;
    private View emptyView;

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * 设置空布局自动显示隐藏
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setData(List<T> data) {
        mData.clear();
        // Copies the given elements in, so later changes to the caller's list are not seen here.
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

    public void insert(List<T> data) {
        mData.addAll(data);
        // The range starts at the old size: with 3 items and 2 added, the size is 5 and the range
        // starts at 3 with a count of 2.
        notifyItemRangeInserted(mData.size() - data.size(), data.size());
        showEmptyView();
    }

    public int insert(T data) {
        mData.add(data);
        notifyItemInserted(mData.size() - 1);
        showEmptyView();
        // Returns the index the item landed at, which is always the last one.
        return mData.size() - 1;
    }

    public void insert(int index, T data) {
        mData.add(index, data);
        notifyItemRangeInserted(index, 1);
        showEmptyView();
    }

    public void update(int position) {
        notifyItemChanged(position);
    }

    public void update(T data) {
        // Matching uses equals, so only the first equal item is refreshed; items not in the list
        // are ignored.
        if (mData.contains(data)) {
            notifyItemChanged(mData.indexOf(data));
        }
    }

    public void update(int index, T data) {
        mData.set(index, data);
        notifyItemChanged(index);
    }

    public void remove(T data) {
        if (mData.contains(data)) {
            int index = mData.indexOf(data);
            mData.remove(index);
            notifyItemRemoved(index);
        }
        showEmptyView();
    }

    public void remove(int position) {
        // Indexes at or past the end are skipped without error, but the empty view is still
        // refreshed.
        if (position < mData.size()) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
        showEmptyView();
    }

    public void remove(int startPosition, int itemCount) {
        // Checks that the last index of the range fits. The loop then removes startPosition
        // repeatedly because each removal shifts the rest left. With 6 items, start 2 and count 3,
        // the check 4 < 6 passes and the original items 2, 3 and 4 are removed.
        if (startPosition + itemCount - 1 < mData.size()) {
            for (int i = 0; i < itemCount; i++) {
                mData.remove(startPosition);
            }
            notifyItemRangeRemoved(startPosition, itemCount);
        }
        showEmptyView();
    }

    /**
     * Does nothing until an empty view is set; the view is visible only while the list is empty.
     */
    public void showEmptyView() {
        if(null != emptyView){
            if(mData.size()>0){
                emptyView.setVisibility(View.GONE);
            }else{
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected View inflateView(ViewGroup parent, int layoutId) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it, as RecyclerView expects.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener<V, T> l) {
        mItemClickListener = l;
    }

    public void setOnItemLongClickListener(OnRecyclerItemLongClickListener<V, T> l) {
        mItemLongClickListener = l;
    }

    protected OnRecyclerItemClickListener<V, T> getItemClickListener() {
        return mItemClickListener;
    }

    protected OnRecyclerItemLongClickListener<V, T> getItemLongClickListener() {
        return mItemLongClickListener;
    }

    @Override
    public void onBindViewHolder(V holder, int position) {
        // The item is captured at bind time, while the position handed to listeners is read when
        // the click happens.
        T item = getItem(position);
        if (holder instanceof IClickViewHolder) {
            // Listeners are installed again on each bind so they capture the new item. The
            // listener field is checked at click time, so setting it after binding still takes
            // effect.
            holder.itemView.setOnClickListener(new OnIntervalClickListener(500L) {
                @Override
                public void onIntervalClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(holder, holder.getAdapterPosition(), item);
                    }
                }
            });
        }
        if (holder instanceof ILongClickViewHolder) {
            holder.itemView.setOnLongClickListener(v -> {
                if (mItemLongClickListener != null) {
                    mItemLongClickListener.onItemLongClick(holder, holder.getAdapterPosition(), item);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            });
        }
        onBindViewHolder(holder, position, item);
    }

    public abstract void onBindViewHolder(V holder, int position, T item);

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Plain holder for subclasses that need no extra view fields.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

}
