package com.bellalia.yiyaorenProfessionLibrary.view;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Recycleview通用的ViewHolder
 *
 */

public class SuperViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;

    public SuperViewHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<>();
    }

    /**
     * 通过viewId获取控件，结果会被缓存
     */
    public <T extends View> T getView(int viewId) {
        // An id that is not found stores null, so it is looked up again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast; a wrong T fails with ClassCastException where the caller assigns it.
        return (T) view;
    }
}
