/*
 * Builds the live tag span by loading wxt_icon_live_tag, sizing it to 45 by 18 dp in pixels and
 * wrapping it in a CenteredImageSpan with a 4 dp value.
 */
package com.bellalia.microschool.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.view.CenteredImageSpan;

public class SpanUtils {

    public static Object createLiveImageSpan(Context context) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.wxt_icon_live_tag);
        drawable.setBounds(0, 0, DisplayUtil.dip2px(context, 45f), DisplayUtil.dip2px(context, 18f));
        return new CenteredImageSpan(drawable, DisplayUtil.dip2px(context, 4f));
    }
}
