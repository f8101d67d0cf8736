package com.bellalia.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image view: the public de.hdodenhof CircleImageView under the name the modules use.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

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
