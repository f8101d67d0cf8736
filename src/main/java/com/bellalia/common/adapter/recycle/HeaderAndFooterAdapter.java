package com.bellalia.common.adapter.recycle;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Recycler adapter with header and footer rows around the content rows: the app module's
 * HeaderAndFooterAdapter under the name the shared modules import.
 */
public abstract class HeaderAndFooterAdapter<V extends RecyclerView.ViewHolder, T>
        extends com.bellalia.videolink.adapter.HeaderAndFooterAdapter<V, T> {
}
