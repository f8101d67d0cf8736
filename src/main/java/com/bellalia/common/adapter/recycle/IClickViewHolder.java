package com.bellalia.common.adapter.recycle;

/**
 * Tags a view holder whose row click goes to the adapter's item click listener. It is the same
 * tag as the app module's IClickViewHolder, so the recycler adapters below treat both alike.
 */
public interface IClickViewHolder extends com.bellalia.videolink.adapter.IClickViewHolder {
}
