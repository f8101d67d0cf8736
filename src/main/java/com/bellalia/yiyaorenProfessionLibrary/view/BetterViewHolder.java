package com.bellalia.yiyaorenProfessionLibrary.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView holder that binds the item it is given.
 */
public abstract class BetterViewHolder<T> extends RecyclerView.ViewHolder {

    public BetterViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindItem(T t);
}
