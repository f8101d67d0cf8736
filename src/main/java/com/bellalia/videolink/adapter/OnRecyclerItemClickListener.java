/*
 * Callback for an item tap, given the row's holder, its index and its data item.
 */
package com.bellalia.videolink.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface OnRecyclerItemClickListener<V extends RecyclerView.ViewHolder,T> {
    void onItemClick(V viewHolder,int index,T data);
}
