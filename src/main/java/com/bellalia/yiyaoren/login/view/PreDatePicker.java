/*
 * Builds the whole dialog in code: a row of two buttons above a NumberPicker, docked full width at
 * the bottom of the window. Callers set the range with setRange before setSelectedItem, since
 * NumberPicker keeps a value inside its current bounds. Confirm passes the picker's value as text
 * to the listener, if one is set, and then closes; cancel only closes.
 */
package com.bellalia.yiyaoren.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Bottom dialog to pick a year (birth year) between a first and a last year, with cancel and
 * confirm; confirm hands the year to the listener.
 */
public class PreDatePicker extends Dialog {

    public interface OnYearPickListener {
        void onDatePicked(String year);
    }

    private final NumberPicker yearPicker;
    private final TextView tvCancel;
    private final TextView tvSubmit;
    private OnYearPickListener listener;

    /**
     * @param mode how many fields the caller wants; the login screens only pick a year
     */
    public PreDatePicker(Activity activity, int mode) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        tvCancel = makeButton(activity, "取消");
        tvSubmit = makeButton(activity, "确定");
        // Width 0 with weight 1 on each button splits the bar evenly between cancel and confirm.
        bar.addView(tvCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(tvSubmit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        yearPicker = new NumberPicker(activity);
        // Blocks focus on the picker's inner text field, so no soft keyboard opens and the year
        // can only be scrolled.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        root.addView(yearPicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Applied after setContentView so the dialog spans the screen width instead of the
            // default dialog width.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        tvCancel.setOnClickListener(v -> dismiss());
        tvSubmit.setOnClickListener(v -> {
            if (listener != null) {
                // The year goes out as a decimal string; for example, 1990 becomes "1990".
                listener.onDatePicked(String.valueOf(yearPicker.getValue()));
            }
            dismiss();
        });
    }

    private static TextView makeButton(Activity activity, String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        // Converts 12 dp to pixels: at density 3.0 this gives 36 px, and the cast drops any
        // fraction.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /**
     * Both ends are inclusive, and startYear must not exceed endYear.
     */
    public void setRange(int startYear, int endYear) {
        yearPicker.setMinValue(startYear);
        yearPicker.setMaxValue(endYear);
    }

    public void setSelectedItem(int year) {
        yearPicker.setValue(year);
    }

    public void setCancelTextColor(int color) {
        tvCancel.setTextColor(color);
    }

    public void setSubmitTextColor(int color) {
        tvSubmit.setTextColor(color);
    }

    /**
     * Replaces any earlier listener; with none set, confirm just closes the dialog.
     */
    public void setOnDatePickListener(OnYearPickListener listener) {
        this.listener = listener;
    }
}
