/*
 * An AppCompatTextView that adds no behaviour of its own. It has only the two constructors used
 * from code and from layout XML.
 */
package com.bellalia.surveylibrary.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The option title text of the exam rows.
 */
public class MeasureTextView extends AppCompatTextView {

    public MeasureTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor with the XML attributes.
     */
    public MeasureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
