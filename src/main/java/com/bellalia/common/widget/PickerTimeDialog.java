/*
 * Builds a bottom dialog in code: a cancel/title/confirm bar above three wheels of day labels,
 * hours 0–23 and minutes 0–59. Day item i stands for mFirstDay, midnight of the day the dialog was
 * built, plus i days, and setTime and getTime convert between milliseconds and wheel indices
 * through that offset. The constructor ends by selecting the current moment. Confirm dismisses the
 * dialog first, then passes the time read back from the wheels to the listener.
 */
package com.bellalia.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.R;
import com.bellalia.common.widget.wheel.WheelView;
import com.bellalia.common.widget.wheel.adapter.TextWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom date-and-time picker with a day wheel (today and the following days), an hour wheel and
 * a minute wheel. Confirm reports the chosen moment (seconds cleared) to the listener and closes
 * the dialog; cancel only closes it.
 */
public class PickerTimeDialog extends Dialog {

    /**
     * Length of the day wheel; with today at index 0, index 364 is the last day that can be
     * chosen.
     */
    private static final int DAYS = 365;

    private final WheelView mDayWheel;
    private final WheelView mHourWheel;
    private final WheelView mMinuteWheel;
    /**
     * Midnight of the construction day in milliseconds, fixed once; it is the base for both
     * setTime and getTime.
     */
    private final long mFirstDay;
    private OnDateTimeSetListener mListener;

    public PickerTimeDialog(Context context, int themeResId) {
        super(context, themeResId);
        Calendar today = Calendar.getInstance();
        clearTime(today);
        mFirstDay = today.getTimeInMillis();

        String[] days = new String[DAYS];
        // Label pattern of month, day and short weekday name, formatted with Locale.CHINA.
        SimpleDateFormat format = new SimpleDateFormat("M月d日 EEE", Locale.CHINA);
        Calendar day = (Calendar) today.clone();
        for (int i = 0; i < DAYS; i++) {
            // Index 0 shows the "today" string resource. The calendar advances on every pass,
            // including that one, so entry i is i days after today.
            days[i] = i == 0 ? context.getString(R.string.common_today) : format.format(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        String[] hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            // Zero-padded two-digit number followed by a unit character, so hour item i stands for
            // hour i.
            hours[i] = String.format(Locale.CHINA, "%02d时", i);
        }
        String[] minutes = new String[60];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = String.format(Locale.CHINA, "%02d分", i);
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = makeButton(context, R.string.common_dialog_cancel, 0xFF666666);
        TextView title = makeButton(context, R.string.common_choose_time, 0xFF333333);
        TextView confirm = makeButton(context, R.string.common_dialog_confirm, 0xFF1F6AFF);
        bar.addView(cancel);
        // The title takes all the remaining width (width 0, weight 1), which pushes cancel and
        // confirm to the two ends of the bar.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        // Weight 2 against 1 and 1 gives the day wheel half the row width.
        mDayWheel = addWheel(context, wheels, days, 2f);
        mHourWheel = addWheel(context, wheels, hours, 1f);
        mMinuteWheel = addWheel(context, wheels, minutes, 1f);
        root.addView(wheels);
        setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs; the listener gets this dialog and
                // the chosen moment.
                dismiss();
                if (mListener != null) {
                    mListener.OnDateTimeSet(PickerTimeDialog.this, getTime());
                }
            }
        });
        // Preselects now; this must run after the three wheels have been created.
        setTime(System.currentTimeMillis());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Pins the window to the bottom of the screen at full width and content height.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Zeroes the time fields and keeps the date, giving that day's midnight.
     */
    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    private static TextView makeButton(Context context, int text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        // 15dp converted by density and truncated, e.g. 30 px at density 2.
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private static WheelView addWheel(Context context, LinearLayout parent, String[] items, float weight) {
        WheelView wheel = new WheelView(context);
        TextWheelAdapter adapter = new TextWheelAdapter(context, items);
        adapter.setTextSize(16);
        wheel.setViewAdapter(adapter);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return wheel;
    }

    /**
     * Selects the day, hour and minute of time; a day before today selects today, one past the
     * day wheel its last day.
     */
    public void setTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        clearTime(c);
        // Whole days between two midnights. Rounding absorbs a 23- or 25-hour day across a clock
        // change: e.g. 47 hours become 1.96 days, which rounds to 2.
        long days = Math.round((c.getTimeInMillis() - mFirstDay) / (24d * 60 * 60 * 1000));
        // Clamps into the wheel, e.g. -3 becomes 0 and 400 becomes 364.
        mDayWheel.setCurrentItem((int) Math.max(0, Math.min(DAYS - 1, days)));
        mHourWheel.setCurrentItem(hour);
        mMinuteWheel.setCurrentItem(minute);
    }

    /**
     * The moment the wheels show, in milliseconds.
     */
    private long getTime() {
        // Starts from mFirstDay, whose seconds and milliseconds are already zero, then adds the
        // day index and sets hour and minute. Example: day 1, hour 9, minute 30 gives tomorrow at
        // 09:30:00.000.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mFirstDay);
        c.add(Calendar.DAY_OF_MONTH, mDayWheel.getCurrentItem());
        c.set(Calendar.HOUR_OF_DAY, mHourWheel.getCurrentItem());
        c.set(Calendar.MINUTE, mMinuteWheel.getCurrentItem());
        return c.getTimeInMillis();
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        mListener = listener;
    }

    public interface OnDateTimeSetListener {
        void OnDateTimeSet(Dialog dialog, long date);
    }
}
