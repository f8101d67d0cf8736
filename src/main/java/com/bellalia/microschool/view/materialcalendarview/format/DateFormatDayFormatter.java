/*
 * Renders a CalendarDay's date as its day of month, through one SimpleDateFormat built per
 * formatter.
 */
package com.bellalia.microschool.view.materialcalendarview.format;

import com.bellalia.microschool.view.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The day of month as a number ("7").
 */
public class DateFormatDayFormatter implements DayFormatter {
    private final DateFormat dateFormat;

    public DateFormatDayFormatter() {
        // Pattern d gives no leading zero, e.g. the 7th prints 7, not 07.
        this.dateFormat = new SimpleDateFormat("d", Locale.getDefault());
    }

    @Override
    public String format(CalendarDay day) {
        return dateFormat.format(day.getDate());
    }
}
