/*
 * Turns a calendar day into label text; DEFAULT is one shared DateFormatDayFormatter instance.
 */
package com.bellalia.microschool.view.materialcalendarview.format;

import com.bellalia.microschool.view.materialcalendarview.CalendarDay;

public interface DayFormatter {

  DayFormatter DEFAULT = new DateFormatDayFormatter();

  String format(CalendarDay day);
}
