/*
 * Turns a day-of-week number into its label; DEFAULT wraps the calendar from
 * CalendarUtils.getInstance().
 */
package com.bellalia.microschool.view.materialcalendarview.format;

import com.bellalia.microschool.view.materialcalendarview.CalendarUtils;

public interface WeekDayFormatter {

  WeekDayFormatter DEFAULT = new CalendarWeekDayFormatter(CalendarUtils.getInstance());

  CharSequence format(int dayOfWeek);
}
