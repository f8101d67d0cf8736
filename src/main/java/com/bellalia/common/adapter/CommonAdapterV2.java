package com.bellalia.common.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items; subclasses write getView, usually with ViewHolder.get.
 */
public abstract class CommonAdapterV2<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected List<T> mData = new ArrayList<>();

    public CommonAdapterV2(Context context) {
        mContext = context;
    }

    public CommonAdapterV2(Context context, List<T> data) {
        mContext = context;
        if (data != null) {
            mData = data;
        }
    }

    /**
     * Shows the given items in place of the current ones; null empties the list.
     */
    public void update(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /** The items shown (the list itself, not a copy). */
    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * The item at position, or null when position is outside the list.
     */
    @Override
    public T getItem(int position) {
        if (position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
