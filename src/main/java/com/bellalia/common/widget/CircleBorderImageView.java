package com.bellalia.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image view with a border (setBorderWidth, setBorderColor): the public de.hdodenhof
 * CircleImageView under the name the modules use.
 */
public class CircleBorderImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleBorderImageView(Context context) {
        super(context);
    }

    public CircleBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleBorderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
