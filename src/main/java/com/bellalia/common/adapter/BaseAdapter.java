package com.bellalia.common.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter holding its items in dataSet; subclasses write getView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected List<T> dataSet = new ArrayList<>();

    public Context getContext() {
        return mContext;
    }

    protected View getViewById(View parent, int id) {
        return parent.findViewById(id);
    }

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public BaseAdapter(Context context, List<T> dataSet) {
        mContext = context;
        if (dataSet != null) {
            this.dataSet = dataSet;
        }
    }

    public List<T> getDataSet() {
        return dataSet;
    }

    /**
     * Shows the given items in place of the current ones; null empties the list.
     */
    public void setDataSet(List<T> dataSet) {
        this.dataSet = dataSet == null ? new ArrayList<T>() : dataSet;
        notifyDataSetChanged();
    }

    /**
     * Appends the items after the current ones.
     */
    public void addData(List<T> data) {
        if (data != null) {
            dataSet.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        if (position >= 0 && position < dataSet.size()) {
            dataSet.remove(position);
            notifyDataSetChanged();
        }
    }

    public void removeAll() {
        dataSet.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public T getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
