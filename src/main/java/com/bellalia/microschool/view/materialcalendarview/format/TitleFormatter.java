/*
 * Produces the title text shown for a given calendar day.
 */
package com.bellalia.microschool.view.materialcalendarview.format;

import com.bellalia.microschool.view.materialcalendarview.CalendarDay;

public interface TitleFormatter {

    CharSequence format(CalendarDay day);
}
