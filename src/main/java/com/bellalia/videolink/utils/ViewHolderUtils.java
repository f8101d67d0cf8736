/*
 * A RecyclerView holder that caches child views by id in a SparseArray, so findViewById runs once
 * per id for each item view. One factory wraps an existing view and the other inflates a layout
 * for the given parent.
 */
package com.bellalia.videolink.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolderUtils extends RecyclerView.ViewHolder {

    private Context mContext;
    private View mConvertView;
    private SparseArray<View> mViews;

    public ViewHolderUtils(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
        mViews = new SparseArray<>();
    }

    public static RecyclerView.ViewHolder createViewHolder(Context context, View itemView) {
        return new ViewHolderUtils(context, itemView);
    }

    public static RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent,
                                                           int layoutId) {
        // Passing false for attachToRoot leaves adding the view to RecyclerView, while the parent
        // still supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolderUtils(context, itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A cache miss searches the item view. A null result is stored as well, but it is looked
        // up again on the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

}
