/*
 * Image view that, once it has a drawable, takes its height from the height spec and widens itself
 * to keep the drawable's aspect ratio, ignoring the width spec. Without a drawable it measures
 * normally.
 */
package com.bellalia.promotionsdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {
	public ResizableImageView(Context context) {
		super(context);
	}

	public ResizableImageView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final Drawable drawable = getDrawable();
		if (drawable != null) {
			// set width and height
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			// Example: height 300 with a 200×100 drawable gives width ceil(300 × 200 / 100) = 600;
			// the ceiling rounds fractional widths up.
			int width = (int) Math.ceil((float) heightSize
					* (float) drawable.getIntrinsicWidth()
					/ (float) drawable.getIntrinsicHeight());
			setMeasuredDimension(width, heightSize);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
