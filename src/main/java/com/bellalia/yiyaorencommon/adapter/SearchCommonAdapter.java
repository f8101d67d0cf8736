/*
 * RecyclerView adapter that holds a search key and a click callback, each set through its own
 * setter; its item count is zero, so a list backed by it shows no rows.
 */
package com.bellalia.yiyaorencommon.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class SearchCommonAdapter extends RecyclerView.Adapter {
    String searchKey;

    public void setKey(String key) {
        searchKey = key;
    }

    /**
     * Callback type whose single method receives the clicked item as a plain Object.
     */
    public interface setOnClickListener {
        void onClick(Object article);
    }

    public setOnClickListener listener;

    public void setOnClickListener(setOnClickListener listener) {
        this.listener = listener;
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
