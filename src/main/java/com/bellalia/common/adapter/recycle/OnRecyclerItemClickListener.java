package com.bellalia.common.adapter.recycle;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callback for a tap on an item, with its holder, index and data; the same contract as the app
 * module's OnRecyclerItemClickListener, which the adapters below take.
 */
public interface OnRecyclerItemClickListener<V extends RecyclerView.ViewHolder, T>
        extends com.bellalia.videolink.adapter.OnRecyclerItemClickListener<V, T> {
}
