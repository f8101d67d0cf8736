package com.bellalia.surveylibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * The app's list adapter base (dataSet, mContext) with the inflater the rows use.
 */
public abstract class BaseAdapter<T> extends com.bellalia.common.adapter.BaseAdapter<T> {
    protected LayoutInflater mInflater;

    public BaseAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }
}
