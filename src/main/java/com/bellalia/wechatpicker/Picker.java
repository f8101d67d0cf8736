package com.bellalia.wechatpicker;

import android.content.Context;

import com.lzy.imagepicker.loader.ImageLoader;

/** Entry of the WeChat-style picture picker: keeps the app context and the image loader it shows pictures with. */
public class Picker {

    public static Context mContext;
    public static ImageLoader imageLoader;

    public static void init(Context context, ImageLoader loader) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        imageLoader = loader;
    }
}
