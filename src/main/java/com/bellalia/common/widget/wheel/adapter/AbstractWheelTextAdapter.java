package com.bellalia.common.widget.wheel.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Supplies the item views of a WheelView from item texts. By default each item is a centred
 * single-line TextView in the adapter's text colour and size; a subclass may give an item layout
 * resource, restyle the TextView in configureTextView, or build the view itself in getItem.
 */
public abstract class AbstractWheelTextAdapter {

    /** Item resource value meaning "a plain TextView built in code". */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
    public static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;
    private final int itemResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this.context = context;
        this.itemResourceId = itemResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Text size in sp. */
    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getItemResource() {
        return itemResourceId;
    }

    /**
     * The view of item index; cachedView is a view this adapter made before, to reuse.
     */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = cachedView;
        if (view == null) {
            if (getItemResource() == TEXT_VIEW_ITEM_RESOURCE) {
                view = new TextView(context);
            } else {
                view = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
            }
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            configureTextView(textView);
        }
        return view;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(getTextColor());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize());
        view.setLines(1);
    }
}
