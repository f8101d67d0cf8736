/*
 * Callback told when a calendar day is selected or deselected in the widget.
 */
package com.bellalia.microschool.view.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
