package com.bellalia.common.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

public class Utils {

    /** The scale at which the picture file fills the screen's width (1 when unknown). */
    public static float getImageScale(Context context, String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int screen = context.getResources().getDisplayMetrics().widthPixels;
        if (o.outWidth <= 0 || screen <= 0) return 1f;
        return screen * 1f / o.outWidth;
    }
}
