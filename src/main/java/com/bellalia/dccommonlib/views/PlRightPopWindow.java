/*
 * Pop-up menu that reuses YyrPlRightPopWindow unchanged; the constructor passes context and item
 * list straight to it, so items and click handling come from there.
 */
package com.bellalia.dccommonlib.views;

import android.content.Context;

import com.bellalia.yiyaorenProfessionLibrary.view.YyrPlRightPopWindow;

import java.util.List;

/**
 * 右上角弹出菜单：同一个 YyrPlRightPopWindow（Item、OnItemClickListener 由它继承而来）。
 */
public class PlRightPopWindow extends YyrPlRightPopWindow {

    public PlRightPopWindow(Context context, List<Item> itemList) {
        super(context, itemList);
    }
}
