/*
 * Serves the given strings as wheel items, with a null array counting as no items; getItemText
 * relies on getItem checking the index first.
 */
package com.bellalia.common.widget.wheel.adapter;

import android.content.Context;

/**
 * Wheel adapter over an array of texts.
 */
public class TextWheelAdapter extends AbstractWheelTextAdapter {

    private final String[] items;

    public TextWheelAdapter(Context context, String[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index];
    }
}
