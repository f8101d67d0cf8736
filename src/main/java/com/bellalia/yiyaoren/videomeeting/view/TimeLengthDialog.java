/*
 * Inflates dialog_time_length, docks it full width at the bottom and fixes the two pickers' ranges
 * once in the constructor. Callers preset values with setData and read them back with getResult
 * from their own confirm handler.
 */
package com.bellalia.yiyaoren.videomeeting.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.bellalia.agoravideo.R;

/**
 * Bottom dialog to pick a meeting length: hours (0-23) and minutes (0-59). Its confirm and cancel
 * buttons (btn_confirm, btn_cancel) are wired by the caller.
 */
public class TimeLengthDialog extends Dialog {

    private final NumberPicker npHour;
    private final NumberPicker npMinute;

    public TimeLengthDialog(Context context) {
        super(context, R.style.DimDialog);
        setContentView(R.layout.dialog_time_length);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        npHour = (NumberPicker) findViewById(R.id.np_hour);
        npMinute = (NumberPicker) findViewById(R.id.np_minute);
        // Ranges are set before any setData call, so a preset outside them cannot be shown as
        // given.
        npHour.setMinValue(0);
        npHour.setMaxValue(23);
        npMinute.setMinValue(0);
        npMinute.setMaxValue(59);
    }

    /**
     * Expects the length split into hours and minutes below 60; for example, 90 minutes is passed
     * as 1 and 30.
     */
    public void setData(int hour, int minute) {
        npHour.setValue(hour);
        npMinute.setValue(minute);
    }

    /** x: hours, y: minutes. */
    public Point getResult() {
        // Point serves only as a pair; for example, 1 h 30 min gives Point(1, 30).
        return new Point(npHour.getValue(), npMinute.getValue());
    }
}
