/*
 * Builds its whole layout in code: a title bar with arrows, a row of week day names and a 6 x 7
 * grid of TextView cells. bind refills every cell for currentMonth, which is always the first of a
 * month, starting from the grid's first day and applying selection styling and decorator spans.
 * Setters that change what the cells show call bind again. Month changes go through
 * setCurrentDate, which reports them to the month listener, and taps on days report to the date
 * listener.
 */
package com.bellalia.microschool.view.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.microschool.view.materialcalendarview.format.DayFormatter;
import com.bellalia.microschool.view.materialcalendarview.format.WeekDayFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month calendar: an optional title bar, the week day names and six weeks of day cells. A
 * horizontal swipe (or the title arrows) moves a month; tapping a day selects it. Decorators add
 * spans (dots, colours) to the days they choose; the selected day sits on a filled circle.
 */
public class MaterialCalendarView extends LinearLayout {
    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;
    /**
     * A bit flag tested against showOtherDates; when it is unset, days of the neighbouring months
     * are hidden.
     */
    public static final int SHOW_OTHER_MONTHS = 1;

    private static final int WEEKS = 6;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final DayViewFacade facade = new DayViewFacade();
    private final TextView[] cells = new TextView[WEEKS * 7];
    private final CalendarDay[] cellDays = new CalendarDay[WEEKS * 7];
    private final LinearLayout topBar;
    private final TextView title;
    private final LinearLayout[] weekRows = new LinearLayout[WEEKS];
    private final GestureDetector gestureDetector;

    private CalendarDay currentMonth;
    private CalendarDay selectedDate;
    private int selectionMode = SELECTION_MODE_SINGLE;
    private int showOtherDates;
    private boolean allowClickDaysOutsideCurrentMonth = true;
    private int selectionColor = 0xff4ba6f7;
    private int firstDayOfWeek = Calendar.SUNDAY;
    private OnDateSelectedListener onDateSelectedListener;
    private OnMonthChangedListener onMonthChangedListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        CalendarDay today = CalendarDay.today();
        // currentMonth is kept at day 1, so equals compares months only.
        currentMonth = CalendarDay.from(today.getYear(), today.getMonth(), 1);

        topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = arrow("<");
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPrevious();
            }
        });
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        TextView next = arrow(">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNext();
            }
        });
        topBar.addView(prev);
        topBar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        topBar.addView(next);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));

        LinearLayout weekHeader = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xff999999);
            // Maps column i to a Calendar day constant from 1 to 7, starting at firstDayOfWeek:
            // with Monday (2), column 6 gives (1 + 6) % 7 + 1 = 1, Sunday.
            tv.setText(WeekDayFormatter.DEFAULT.format((firstDayOfWeek - 1 + i) % 7 + 1));
            weekHeader.addView(tv, new LayoutParams(0, dp(30), 1));
        }
        addView(weekHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int w = 0; w < WEEKS; w++) {
            LinearLayout row = new LinearLayout(context);
            for (int d = 0; d < 7; d++) {
                // Cells are stored row by row, so index w * 7 + d matches the order in which bind
                // walks the days.
                final int index = w * 7 + d;
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayClick(index);
                    }
                });
                cells[index] = cell;
                row.addView(cell, new LayoutParams(0, dp(44), 1));
            }
            weekRows[w] = row;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // A fling counts only if it moves more than 50 dp sideways and further across than
                // down; a leftward swipe (dx below zero) shows the next month.
                if (Math.abs(dx) > dp(50) && Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
                    if (dx < 0) {
                        goToNext();
                    } else {
                        goToPrevious();
                    }
                    return true;
                }
                return false;
            }
        });
        bind();
    }

    private TextView arrow(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(16), 0, dp(16), 0);
        return tv;
    }

    private int dp(float v) {
        // Rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, plus 0.5 truncates to 23.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The cells' click listeners would consume touches, so every event is fed to the detector
        // here, which lets a detected horizontal fling be taken from them.
        return gestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Consuming events that no cell handles keeps the gesture stream reaching the detector.
        return true;
    }

    public void setTopbarVisible(boolean visible) {
        topBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
        // Only switching to no selection rebinds, which clears the highlight; other modes take
        // effect on the next tap.
        if (mode == SELECTION_MODE_NONE) {
            selectedDate = null;
            bind();
        }
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        bind();
    }

    public void setAllowClickDaysOutsideCurrentMonth(boolean allow) {
        this.allowClickDaysOutsideCurrentMonth = allow;
    }

    public void setSelectionColor(int color) {
        this.selectionColor = color;
        bind();
    }

    public void setTileHeightDp(int heightDp) {
        int h = dp(heightDp);
        for (TextView cell : cells) {
            // The height is written into each cell's existing LayoutParams and applied on the next
            // layout pass.
            cell.getLayoutParams().height = h;
        }
        requestLayout();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.onDateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        this.onMonthChangedListener = listener;
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        bind();
    }

    public void invalidateDecorators() {
        bind();
    }

    /**
     * The first day of the month shown.
     */
    public CalendarDay getCurrentDate() {
        return currentMonth;
    }

    /**
     * Shows the month of day; a different month is reported to the OnMonthChangedListener.
     */
    public void setCurrentDate(CalendarDay day) {
        if (day == null) {
            return;
        }
        CalendarDay month = CalendarDay.from(day.getYear(), day.getMonth(), 1);
        // The comparison is made before assigning, so the listener fires only on a real month
        // change, and only after the grid shows the new month.
        boolean changed = !month.equals(currentMonth);
        currentMonth = month;
        bind();
        if (changed && onMonthChangedListener != null) {
            onMonthChangedListener.onMonthChanged(this, currentMonth);
        }
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    /**
     * Selects day without telling the OnDateSelectedListener.
     */
    public void setSelectedDate(CalendarDay day) {
        // Ignored when selection is off. Otherwise any day is accepted, even one outside the shown
        // month, and no listener is told.
        if (selectionMode == SELECTION_MODE_NONE) {
            return;
        }
        selectedDate = day;
        bind();
    }

    public void goToNext() {
        // getCalendar gives a fresh Calendar on day 1, so adding a month cannot spill into the
        // following month, as a day 31 could.
        Calendar c = currentMonth.getCalendar();
        c.add(Calendar.MONTH, 1);
        setCurrentDate(CalendarDay.from(c));
    }

    public void goToPrevious() {
        Calendar c = currentMonth.getCalendar();
        c.add(Calendar.MONTH, -1);
        setCurrentDate(CalendarDay.from(c));
    }

    private void onDayClick(int index) {
        CalendarDay day = cellDays[index];
        if (day == null || selectionMode == SELECTION_MODE_NONE) {
            return;
        }
        boolean inMonth = day.getMonth() == currentMonth.getMonth() && day.getYear() == currentMonth.getYear();
        if (!inMonth) {
            if (!allowClickDaysOutsideCurrentMonth) {
                return;
            }
            // A day from a neighbouring month first moves the calendar there, which fires the
            // month listener, and then becomes selected; the date listener is told after the grid
            // is rebound.
            setCurrentDate(day);
        }
        selectedDate = day;
        bind();
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(this, day, true);
        }
    }

    private void bind() {
        // The constructor builds the grid before its first bind, and this guard makes bind a no-op
        // until the last cell exists.
        if (cells[cells.length - 1] == null) {
            return;
        }
        title.setText(currentMonth.getYear() + "年" + (currentMonth.getMonth() + 1) + "月");
        // Starts on the first day of the week that holds the 1st. If the 1st is a Wednesday (4)
        // and weeks start on Sunday (1), the offset (4 - 1 + 7) % 7 = 3 moves back three days, and
        // the 42 cells follow from there.
        Calendar c = CalendarUtils.firstShownDay(currentMonth.getCalendar(), firstDayOfWeek);
        for (int i = 0; i < cells.length; i++) {
            CalendarDay day = CalendarDay.from(c);
            // c is advanced right after it is read, so each cell gets the next consecutive day,
            // across month ends.
            c.add(Calendar.DATE, 1);
            cellDays[i] = day;
            TextView cell = cells[i];
            boolean inMonth = day.getMonth() == currentMonth.getMonth() && day.getYear() == currentMonth.getYear();
            if (!inMonth && (showOtherDates & SHOW_OTHER_MONTHS) == 0) {
                cell.setText(null);
                cell.setBackground(null);
                // INVISIBLE rather than GONE keeps the empty slot, so the row's columns stay
                // aligned.
                cell.setVisibility(INVISIBLE);
                continue;
            }
            cell.setVisibility(VISIBLE);
            boolean selected = day.equals(selectedDate);
            // The shared facade is cleared for each day, so spans never carry over to the next
            // one. Every decorator that accepts the day adds to it, in the order the decorators
            // were added.
            facade.reset();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) {
                    decorator.decorate(facade);
                }
            }
            SpannableString text = new SpannableString(DayFormatter.DEFAULT.format(day));
            for (Object span : facade.getSpans()) {
                // Each span covers the whole day number.
                text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            cell.setText(text);
            // White text sits on the selection circle; days of the shown month are dark and
            // neighbouring days grey.
            cell.setTextColor(selected ? Color.WHITE : inMonth ? 0xff333333 : 0xffcccccc);
            if (selected) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(selectionColor);
                circle.setSize(dp(34), dp(34));
                // The inset drawable gives the oval the cell's bounds minus 4 dp on each side.
                cell.setBackground(new android.graphics.drawable.InsetDrawable(circle, dp(4)));
            } else {
                cell.setBackground(null);
            }
            // Mirrors the selection into the view's selected state.
            cell.setSelected(selected);
        }
    }
}
