package com.bellalia.pinyin;

import android.content.Context;

/** Started by the app before pinyin is used; the GB2312 reading needs no dictionary to load. */
public class PinyinInit {
    public PinyinInit(Context context) {
    }
}
