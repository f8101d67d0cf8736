package com.bellalia.promotionsdk.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The question pager the user cannot swipe: the survey library's.
 */
public class NoScrollRecyclerView extends com.bellalia.surveylibrary.widget.NoScrollRecyclerView {

    public NoScrollRecyclerView(Context context) {
        super(context);
    }

    public NoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
