package com.bellalia.imsdk.consts;

/** Action types an emoticon click hands to EmoticonClickListener. */
public class Constants {
    /** A text emoticon: its code is typed into the editor. */
    public static final int EMOTICON_CLICK_TEXT = 1;
    /** A big image emoticon: sent as an image. */
    public static final int EMOTICON_CLICK_BIGIMAGE = 2;
}
