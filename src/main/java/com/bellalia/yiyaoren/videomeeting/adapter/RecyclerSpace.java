package com.bellalia.yiyaoren.videomeeting.adapter;

/** The meeting screens' list spacing: the app's RecyclerSpace under the name these screens import. */
public class RecyclerSpace extends com.bellalia.videolink.adapter.RecyclerSpace {
    public RecyclerSpace(int space) {
        super(space);
    }

    public RecyclerSpace(int space, int color) {
        super(space, color);
    }
}
