/*
 * Turns a Calendar day-of-week number into its short display name in the default locale, by
 * setting that field on a Calendar it holds.
 */
package com.bellalia.microschool.view.materialcalendarview.format;

import java.util.Calendar;
import java.util.Locale;

/**
 * Short week day names ("周一") from a Calendar's display names.
 */
public class CalendarWeekDayFormatter implements WeekDayFormatter {
    private final Calendar calendar;

    public CalendarWeekDayFormatter(Calendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public CharSequence format(int dayOfWeek) {
        // This changes the shared Calendar, so one instance must not serve two threads at once.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
    }
}
