package com.bellalia.yiyaorenProfessionLibrary.entity;

import android.view.View;

import com.bellalia.yiyaorenProfessionLibrary.view.BetterViewHolder;

/**
 * Gives each Visitable its view type (a layout id) and builds the holder for that type.
 */
public interface TypeFactory {
    BetterViewHolder onCreateViewHolder(View itemView, int viewType);
}
