package com.bellalia.promotionsdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bellalia.common.widget.DonutProgress;

/**
 * Loading ring of a promotion: the app's ring, with progress counted out of max.
 */
public class CircleProgressBar extends DonutProgress {
    private int max = 100;

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max <= 0 ? 100 : max;
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(max == 0 ? 0 : progress * 100 / max);
    }
}
