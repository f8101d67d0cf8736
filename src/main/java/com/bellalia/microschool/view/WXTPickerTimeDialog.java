/*
 * Shows a bottom-anchored dialog with year, month, day, hour and minute wheels that stop at the
 * moment it was built, with an initial selection taken from a time one hour and one minute later.
 * initData records that moment, fills the wheels and picks the starting items. The listeners from
 * setListener then turn wheel indices back into calendar values, and rebuild lower wheels whenever
 * a higher one moves onto or off its minimum. Each change recomposes mCalendar through
 * onDateTimeChanged and shows it in the title, and the confirm button reports that value to the
 * registered OnDateTimeSetListener.
 */
package com.bellalia.microschool.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bellalia.common.widget.wheel.OnWheelChangedListener;
import com.bellalia.common.widget.wheel.WheelView;
import com.bellalia.common.widget.wheel.adapter.TextWheelAdapter;
import com.bellalia.microschool.R;

import java.util.Calendar;

public class WXTPickerTimeDialog extends Dialog implements View.OnClickListener {

    private WheelView mYearSpinner;
    private WheelView mMonthSpinner;
    private WheelView mDaySpinner;
    private WheelView mHourSpinner;
    private WheelView mMinuteSpinner;

    /**
     * Calendar fields of mMinTime, with month 0-based. A lower wheel starts at its minimum only
     * while every higher selection equals these values, and mYear 0 stands for mMinYear.
     */
    private int mMinYear;
    private int mMinMonth;
    private int mMinDay;
    private int mMinHour;
    private int mMinMinute;

    /**
     * 可选日期最小值
     */
    private long mMinTime;

    /**
     * Current selection: mYear is an offset from mMinYear and equals the year wheel index, mMonth
     * is 0-based as in Calendar, and mDay, mHour and mMinute are plain values rather than wheel
     * indices.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;

    private Context mContext;
    /**
     * Last composed selection; onDateTimeChanged replaces it and the confirm click reports its
     * millis.
     */
    private Calendar mCalendar = Calendar.getInstance();

    private OnDateTimeSetListener mOnDateTimeSetListener;

    private TextView mTitleText;

    /**
     * The year list holds ten entries from mMinYear, while the update methods replace the other
     * arrays with ones sized to the range still allowed.
     */
    private String[] mYearValues = new String[10];
    private String[] mMonthValues = new String[12];
    private String[] mDayValues = new String[30];

    private String[] mHourValues = new String[24];
    private String[] mMinValues = new String[60];

    /**
     * initView must run first because initData and setListener use the wheels it finds, and
     * listeners are attached only after initData has set the starting items.
     */
    public WXTPickerTimeDialog(Context context) {
        super(context, R.style.dialog_style);
        this.mContext = context;
        setContentView(R.layout.dialog_wxt_picker_time);
        initView();
        initData();
        setListener();
        Window window = getWindow();
        if (window != null) {
            //设置居底宽全屏显示
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initView() {
        mYearSpinner = (WheelView) findViewById(R.id.yearWheel);
        mMonthSpinner = (WheelView) findViewById(R.id.monthWheel);
        mDaySpinner = (WheelView) findViewById(R.id.dayWheel);

        mHourSpinner = (WheelView) findViewById(R.id.hourWheel);
        mMinuteSpinner = (WheelView) findViewById(R.id.minuteWheel);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        mTitleText = (TextView) findViewById(R.id.title_text);
    }

    /**
     * Takes the minimum from the current time and then works on a copy shifted by one hour and one
     * minute to pick the starting selection; mYear becomes 1 when that shift crosses a year, e.g.
     * from 31 December 23:30 to 1 January 00:31.
     */
    private void initData() {
        mMinTime = System.currentTimeMillis();
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(mMinTime);

        mMinYear = mCalendar.get(Calendar.YEAR);
        mMinMonth = mCalendar.get(Calendar.MONTH);
        mMinDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        mMinHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mMinMinute = mCalendar.get(Calendar.MINUTE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mMinTime);
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        calendar.add(Calendar.MINUTE, 1);
        if (calendar.get(Calendar.YEAR) == mMinYear) {
            mYear = 0;
        } else {
            mYear = 1;
        }

        Calendar yearCalendar = Calendar.getInstance();
        yearCalendar.setTimeInMillis(mMinTime);
        for (int i = 0; i < mYearValues.length; i++) {
            if (i != 0) {
                yearCalendar.add(Calendar.YEAR, 1);
            }
            mYearValues[i] = (String) DateFormat.format("yyyy年", yearCalendar);
        }
        mYearSpinner.setViewAdapter(new TextAdapter(mContext, mYearValues, mYear));
        mYearSpinner.setCurrentItem(mYear);

        // updateControlDays and the later update methods read mMonth, mDay and mHour, so each is
        // assigned before its own update call.
        mMonth = calendar.get(Calendar.MONTH);
        // Only the first year's month list starts at mMinMonth, so the index is an offset there;
        // otherwise the index is the month itself, e.g. a shift into January of the next year
        // gives index 0.
        if (mMonth == mMinMonth) {
            updateControlMonth(0);
        } else {
            updateControlMonth(mYear == 0 ? mMonth - mMinMonth : mMonth);
        }

        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (mDay == mMinDay) {
            updateControlDays(0);
        } else {
            // The day list starts at mMinDay only on the first year and month, else at 1; e.g. a
            // shift from 23:30 on the 10th to 00:31 on the 11th gives index 1.
            updateControlDays(mYear == 0 && mMonth == mMinMonth ? mDay - mMinDay : mDay - 1);
        }

        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        // An hour of 0 means the day moved on, so the hour list is full and index 0 is midnight;
        // otherwise the list starts at mMinHour and index 1 is the next hour, e.g. 14:20 gives a
        // list from 14 with 15 selected.
        if (mHour == 0) {
            updateControlHours(0);
        } else {
            updateControlHours(1);
        }

        // Here mHour usually differs from mMinHour, so the minute list is full and the index is
        // the minute value, e.g. 14:20 selects 21.
        mMinute = calendar.get(Calendar.MINUTE);
        updateControlMinutes(mMinute);
        onDateTimeChanged();
    }

    /**
     * 更新月
     *
     * @param index
     */
    private void updateControlMonth(int index) {
        // Labels run from the first allowed month to December, shown 1-based; e.g. mMinMonth 8 on
        // the first year gives four labels, 9月 to 12月.
        int minMonth = 0;
        if (mYear == 0) {
            // On the first year the list starts at mMinMonth, not at January.
            minMonth = mMinMonth;
        }
        mMonthValues = new String[12 - minMonth];
        for (int i = 0; i < mMonthValues.length; i++) {
            mMonthValues[i] = minMonth + 1 + "月";
            minMonth++;
        }
        mMonthSpinner.setViewAdapter(new TextAdapter(mContext, mMonthValues, index));
        mMonthSpinner.setCurrentItem(index);
    }

    /**
     * 更新天
     *
     * @param index
     */
    private void updateControlDays(int index) {
        // Setting day 1 and rolling the day back by one wraps within the month to its last day,
        // e.g. 28 for February of a non-leap year, and day 1 keeps a current day such as 31 from
        // overflowing a shorter month.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, mMinYear + mYear);
        c.set(Calendar.MONTH, mMonth);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDay = c.get(Calendar.DAY_OF_MONTH);

        int minDay = 1;
        // For example, mMinDay 20 in a 31-day month gives twelve labels, 20 to 31.
        if (mYear == 0 && mMonth == mMinMonth) {
            minDay = mMinDay;
        }
        mDayValues = new String[maxDay - minDay + 1];

        for (int i = 0; i < mDayValues.length; i++) {
            mDayValues[i] = minDay + "日";
            minDay++;
        }
        mDaySpinner.setViewAdapter(new TextAdapter(mContext, mDayValues, index));
        mDaySpinner.setCurrentItem(index);
    }

    private void refreshDays() {
        Calendar c = Calendar.getInstance();
        // Day 1 keeps the calendar from overflowing while year and month change. mDay is then
        // clamped to the month length, e.g. 31 becomes 30 for April, and the index mDay - 1 treats
        // the list as starting at day 1.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, mMinYear + mYear);
        c.set(Calendar.MONTH, mMonth);
        mDay = Math.min(mDay, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        updateControlDays(mDay - 1);
    }

    /**
     * 更新小时
     *
     * @param index
     */
    private void updateControlHours(int index) {
        // Hours are clipped only when year, month and day all sit at their minimum; e.g. mMinHour
        // 15 gives nine labels, 15 to 23.
        int minHour = 0;
        if (mYear == 0 && mMonth == mMinMonth && mDay == mMinDay) {
            minHour = mMinHour;
        }
        mHourValues = new String[24 - minHour];
        for (int i = 0; i < mHourValues.length; i++) {
            mHourValues[i] = minHour + "时";
            minHour++;
        }
        mHourSpinner.setViewAdapter(new TextAdapter(mContext, mHourValues, index));
        mHourSpinner.setCurrentItem(index);
    }

    /**
     * 更新分钟
     *
     * @param index
     */
    private void updateControlMinutes(int index) {

        int minMinute = 0;
        // Same rule one level down: all four higher fields must match; mMinMinute 40 gives twenty
        // labels, 40 to 59.
        if (mYear == 0 && mMonth == mMinMonth && mDay == mMinDay && mHour == mMinHour) {
            minMinute = mMinMinute;
        }

        mMinValues = new String[60 - minMinute];
        for (int i = 0; i < mMinValues.length; i++) {
            mMinValues[i] = minMinute + "分";
            minMinute++;
        }
        mMinuteSpinner.setViewAdapter(new TextAdapter(mContext, mMinValues, index));
        mMinuteSpinner.setCurrentItem(index);
    }

    private void setListener() {
        mYearSpinner.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mYear = newValue;

                // Recreating the adapter with newValue moves the highlighted label to the new
                // selection; the other listeners do the same.
                mYearSpinner.setViewAdapter(new TextAdapter(mContext, mYearValues, newValue));

                // Back on the first year, the old lower values may now be earlier than allowed, so
                // each resets to its minimum at index 0.
                if (mYear == 0) {
                    mMonth = mMinMonth;
                    updateControlMonth(0);

                    mDay = mMinDay;
                    updateControlDays(0);

                    mHour = mMinHour;
                    updateControlHours(0);

                    mMinute = mMinMinute;
                    updateControlMinutes(0);
                } else if (oldValue == 0) {
                    updateControlMonth(mMonth);
                    refreshDays();
                    updateControlHours(mHour);
                    updateControlMinutes(mMinute);
                } else {
                    // Between later years only the month length can change, such as February in a
                    // leap year.
                    refreshDays();
                }
                onDateTimeChanged();
            }
        });

        mMonthSpinner.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // On the first year, index 0 is the minimum month, so lower fields fall back to
                // their minimums; moving off index 0 widens them again.
                if (mYear == 0) {
                    mMonth = mMinMonth + newValue;
                    if (newValue == 0) {
                        mDay = mMinDay;
                        updateControlDays(0);

                        mHour = mMinHour;
                        updateControlHours(0);

                        mMinute = mMinMinute;
                        updateControlMinutes(0);
                    } else if (oldValue == 0) {
                        refreshDays();
                        updateControlHours(mHour);
                        updateControlMinutes(mMinute);
                    } else {
                        refreshDays();
                    }
                } else {
                    mMonth = newValue;
                    refreshDays();
                }

                mMonthSpinner.setViewAdapter(new TextAdapter(mContext, mMonthValues, newValue));

                onDateTimeChanged();
            }
        });

        mDaySpinner.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The day index is an offset from mMinDay only while the list is clipped;
                // otherwise it is index + 1, e.g. index 4 is day 5.
                if (mYear == 0 && mMonth == mMinMonth) {
                    mDay = mMinDay + newValue;

                    if (newValue == 0) {
                        mHour = mMinHour;
                        updateControlHours(0);

                        mMinute = mMinMinute;
                        updateControlMinutes(0);
                    } else if (oldValue == 0) {
                        updateControlHours(mHour);
                        updateControlMinutes(mMinute);
                    }
                } else {
                    mDay = newValue + 1;
                }

                mDaySpinner.setViewAdapter(new TextAdapter(mContext, mDayValues, newValue));
                onDateTimeChanged();
            }
        });

        mHourSpinner.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (mYear == 0 && mMonth == mMinMonth && mDay == mMinDay) {
                    mHour = mMinHour + newValue;

                    if (newValue == 0) {
                        mMinute = mMinMinute;
                        updateControlMinutes(0);
                    } else if (oldValue == 0) {
                        updateControlMinutes(mMinute);
                    }

                } else {
                    mHour = newValue;
                }

                mHourSpinner.setViewAdapter(new TextAdapter(mContext, mHourValues, newValue));

                onDateTimeChanged();
            }
        });

        mMinuteSpinner.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (mYear == 0 && mMonth == mMinMonth && mDay == mMinDay && mHour == mMinHour) {
                    mMinute = mMinMinute + newValue;
                } else {
                    mMinute = newValue;
                }

                mMinuteSpinner.setViewAdapter(new TextAdapter(mContext, mMinValues, newValue));

                onDateTimeChanged();
            }
        });
    }

    /**
     * Adds mYear years to mMinTime, then sets month, day, hour and minute directly and zeroes the
     * seconds; the day is set after the month, so a day already clamped by refreshDays fits.
     */
    private void onDateTimeChanged() {
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(mMinTime);
        mCalendar.add(Calendar.YEAR, mYear);
        mCalendar.set(Calendar.MONTH, mMonth);
        mCalendar.set(Calendar.DAY_OF_MONTH, mDay);
        mCalendar.set(Calendar.HOUR_OF_DAY, mHour);
        mCalendar.set(Calendar.MINUTE, mMinute);
        mCalendar.set(Calendar.SECOND, 0);
        updateTitle(mCalendar.getTimeInMillis());
    }

    private void updateTitle(long millis) {
        mTitleText.setText(
                DateUtils.formatDateTime(getContext(), millis,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR
                                | DateUtils.FORMAT_SHOW_WEEKDAY));
    }

    /**
     * getItem records in currentItem the index being built, and configureTextView colours that
     * item black when it equals currentValue and uses the hint colour otherwise.
     */
    private class TextAdapter extends TextWheelAdapter {

        int currentItem;
        int currentValue;

        public TextAdapter(Context context, String[] array, int currentValue) {
            super(context, array);
            this.currentValue = currentValue;
            setTextSize(18);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setTextColor(mContext.getResources().getColor(com.bellalia.common.R.color.text_black));
            } else {
                view.setTextColor(mContext.getResources().getColor(com.bellalia.common.R.color.text_hint_color));
            }
            view.setTypeface(Typeface.SANS_SERIF);
            view.setPadding(10, 10, 10, 10);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }

        public void setCurrentValue(int currentValue) {
            this.currentValue = currentValue;
        }
    }

    /**
     * Confirm needs no recomputation, because every wheel change has already refreshed mCalendar
     * through onDateTimeChanged.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_confirm) {
            dismiss();
            if (mOnDateTimeSetListener != null) {
                mOnDateTimeSetListener.OnDateTimeSet(this, mCalendar.getTimeInMillis());
            }
        }
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
        mOnDateTimeSetListener = callBack;
    }

    /**
     * Receives the dialog and the chosen time in epoch milliseconds when confirm is pressed.
     */
    public interface OnDateTimeSetListener {
        void OnDateTimeSet(Dialog dialog, long date);
    }
}
