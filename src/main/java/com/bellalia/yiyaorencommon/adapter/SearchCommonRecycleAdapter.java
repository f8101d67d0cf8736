/*
 * RecyclerView adapter that only keeps a search key set through setKey; it reports zero items, so
 * a list bound to it shows no rows.
 */
package com.bellalia.yiyaorencommon.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class SearchCommonRecycleAdapter extends RecyclerView.Adapter {
    String searchKey;

    public void setKey(String key) {
        searchKey = key;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
