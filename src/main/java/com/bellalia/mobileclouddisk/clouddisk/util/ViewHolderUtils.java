/*
 * Wraps an item view for RecyclerView and memoises findViewById results per view id, so repeated
 * binds of the same row do not search the layout again.
 */
package com.bellalia.mobileclouddisk.clouddisk.util;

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

    public ViewHolderUtils(Context context, View convertView) {
        super(convertView);
        mContext = context;
        mConvertView = convertView;
        mViews = new SparseArray<>();
    }

    public static RecyclerView.ViewHolder createViewHolder(Context context, View convertView) {
        return new ViewHolderUtils(context, convertView);
    }

    public static RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolderUtils(context, itemView);
    }

    /**
     * 通过控件ID获取对应的控件，如果没有则加入mViews，则从item布局中找 viewId对应的view
     */
    public <T extends View> T getView(int viewId) {
        // A cached null cannot be told apart from a missing entry, so an id that is absent from
        // the layout is searched for again on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            //从item布局中找
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: if T does not match the real view type, the ClassCastException appears
        // at the caller's assignment.
        return (T) view;
    }

    /**
     * 拿到ViewHoder对应的ItemView
     */
    public View getConvertView() {
        return mConvertView;
    }

}
