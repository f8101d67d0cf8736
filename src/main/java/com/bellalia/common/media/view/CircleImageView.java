package com.bellalia.common.media.view;

import android.content.Context;
import android.util.AttributeSet;

/** The round avatar view of the enterprise modules: the same view as common.widget.CircleImageView. */
public class CircleImageView extends com.bellalia.common.widget.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
