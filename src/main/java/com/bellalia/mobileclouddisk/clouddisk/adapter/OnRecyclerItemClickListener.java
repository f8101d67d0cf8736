package com.bellalia.mobileclouddisk.clouddisk.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView Item Click事件
 */
public interface OnRecyclerItemClickListener<V extends RecyclerView.ViewHolder, T> {
    /**
     * item click事件
     *
     * @param holder   数据item的viewHolder
     * @param position 数据item的位置
     * @param item     数据item
     */
    void onItemClick(V holder, int position, T item);
}
