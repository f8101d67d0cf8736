/*
 * Callback for an item long press, given the row's holder, its index and its data item.
 */
package com.bellalia.videolink.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface OnRecyclerItemLongClickListener<V extends RecyclerView.ViewHolder,T> {
    void onItemLongClick(V viewHolder,int index,T data);
}
