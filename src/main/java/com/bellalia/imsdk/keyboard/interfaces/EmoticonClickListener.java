package com.bellalia.imsdk.keyboard.interfaces;

/** A tap on the emoticon grid: the emoticon (null for the delete key), its action type, and whether it was delete. */
public interface EmoticonClickListener {
    void onEmoticonClick(Object o, int actionType, boolean isDelBtn);
}
