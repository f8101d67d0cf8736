/*
 * Only passes both constructors through to the library SideBar and adds no behaviour of its own.
 */
package com.bellalia.dcenterpriseorg.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A–Z 索引条：同一个 yiyaorenProfessionLibrary 的 SideBar（setListView、setTextView）。
 */
public class SideBar extends com.bellalia.yiyaorenProfessionLibrary.view.SideBar {

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
