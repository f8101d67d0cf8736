/*
 * Keeps its own copy of the checked-change listener so that setChecked(checked, false) can detach
 * it from SwitchCompat, change the state and reattach it.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch. setChecked(checked, false) changes the state without telling the
 * OnCheckedChangeListener, for restoring a state the user did not choose.
 */
public class UISwitchButton extends SwitchCompat {

    /**
     * Last listener passed in; it is needed to restore the superclass listener after a silent
     * change.
     */
    private OnCheckedChangeListener mListener;

    public UISwitchButton(Context context) {
        super(context);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UISwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked, boolean notify) {
        if (notify) {
            setChecked(checked);
        } else {
            // With the listener detached, the state change raises no callback; the same listener
            // is put back afterwards.
            super.setOnCheckedChangeListener(null);
            setChecked(checked);
            super.setOnCheckedChangeListener(mListener);
        }
    }
}
