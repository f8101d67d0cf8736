package com.bellalia.common.adapter.recycle;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Recycler adapter that owns its item list, an optional empty view and the item click listener:
 * the app module's BaseRecyclerAdapter under the name the shared modules import.
 */
public abstract class CBaseRecyclerAdapter<V extends RecyclerView.ViewHolder, T>
        extends com.bellalia.videolink.adapter.BaseRecyclerAdapter<V, T> {
}
