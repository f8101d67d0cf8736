package com.bellalia.imsdk.views;

import android.content.Context;
import android.util.AttributeSet;

/** The letter index bar of the member pickers: dccommonlib's SideBarView. */
public class SideBarView extends com.bellalia.dccommonlib.views.SideBarView {
    public SideBarView(Context context) {
        super(context);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
