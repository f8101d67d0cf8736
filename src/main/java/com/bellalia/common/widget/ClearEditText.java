/*
 * Shows a clear icon in the right compound-drawable slot while the field is focused and non-empty,
 * driven by its own focus and text listeners. init keeps the icon from that slot, or a default
 * resource, and then empties the slot. A tap released on the icon empties the field, calls the
 * optional ClearText callback and consumes the event.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.bellalia.common.R;

/**
 * EditText with a clear icon at its end. The icon shows while the field has focus and holds
 * text; tapping it empties the field and tells the ClearText callback. The end drawable set in the
 * layout is used as the icon, or a default one.
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    /**
     * Mirrors the focus last seen by onFocusChange; onTextChanged toggles the icon only while this
     * is true.
     */
    private boolean hasFocus;
    private ClearText mClear;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.common_edit_clear);
        }
        // Bounds must be set because setCompoundDrawables draws a drawable with the bounds it
        // already has.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checking the slot means a hidden icon never catches taps.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The icon lies between the total right padding, which includes the drawable, and the
            // plain right padding; e.g. width 500, total 80 and padding 16 give 420 to 484.
            int iconStart = getWidth() - getTotalPaddingRight();
            int iconEnd = getWidth() - getPaddingRight();
            if (event.getX() > iconStart && event.getX() < iconEnd) {
                // setText fires onTextChanged, which hides the icon while the field is focused.
                setText("");
                if (mClear != null) {
                    mClear.clear();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        Editable text = getText();
        setClearIconVisible(hasFocus && text != null && text.length() > 0);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the other three drawables, so only the right slot changes.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    public void setClear(ClearText clear) {
        mClear = clear;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Told after the clear icon emptied the field.
     */
    public interface ClearText {
        void clear();
    }
}
