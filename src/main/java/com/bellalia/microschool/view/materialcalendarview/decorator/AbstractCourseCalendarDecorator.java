/*
 * Holds a set of calendar days and decorates exactly the days in it, leaving the drawing to
 * subclasses; callers fill the set through either addCalendarDays overload, and updateSelect
 * stores a chosen day and says whether it is in the set.
 */
package com.bellalia.microschool.view.materialcalendarview.decorator;

import com.bellalia.microschool.view.materialcalendarview.CalendarDay;
import com.bellalia.microschool.view.materialcalendarview.DayViewDecorator;

import java.util.HashSet;
import java.util.List;

/**
 * Decorate several days
 */
public abstract class AbstractCourseCalendarDecorator implements DayViewDecorator {

	private CalendarDay currentDay;
	/**
	 * Duplicates collapse; lookups depend on CalendarDay's equals and hashCode.
	 */
	private HashSet<CalendarDay> calendarDays = new HashSet<>();

	@Override
	public boolean shouldDecorate(CalendarDay day) {
		return calendarDays.contains(day);
	}





	public void addCalendarDays(List<CalendarDay> days) {
		calendarDays.addAll(days);
	}

	public void addCalendarDays(CalendarDay day){
		calendarDays.add(day);
	}

	public boolean updateSelect(CalendarDay selectDay) {
		currentDay = selectDay;
		return calendarDays.contains(currentDay);
	}
}
