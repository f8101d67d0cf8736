/*
 * Fills a FlowLayout with one child per adapter item, taken from getView with no recycled view,
 * and rebuilds all children whenever the registered DataSetObserver hears onChanged or
 * onInvalidated. setAdapter moves that observer from the previous adapter to the new one, so only
 * the current adapter triggers rebuilds. Each child's click reports its position to the listener
 * as it stands at tap time, so the listener can be set before or after the adapter.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * Wrapping tag layout whose tags are the views of an adapter; it rebuilds them whenever the
 * adapter's data changes, and reports a tapped tag by its position.
 */
public class TagCloudLayout extends FlowLayout {

    private BaseAdapter mAdapter;
    private TagItemClickListener mListener;
    /**
     * One shared instance, so the same object can be unregistered from an old adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public TagCloudLayout(Context context) {
        super(context);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagCloudLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Rebuilds at once; a null adapter just clears the tags.
        rebuild();
    }

    public void setItemClickListener(TagItemClickListener listener) {
        mListener = listener;
    }

    private void rebuild() {
        // Every tag view is recreated; nothing from the previous build is reused.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            View child = mAdapter.getView(i, null, this);
            // Replaces any click listener the adapter may have set on the returned view.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemClick(position);
                    }
                }
            });
            addView(child);
        }
    }

    public interface TagItemClickListener {
        void itemClick(int position);
    }
}
