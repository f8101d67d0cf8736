/*
 * Colours today's date red unless today is the selected day; updateSelect stores the selection
 * that shouldDecorate excludes and reports whether that selection is today.
 */
package com.bellalia.microschool.view.materialcalendarview.decorator;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.bellalia.microschool.view.materialcalendarview.CalendarDay;
import com.bellalia.microschool.view.materialcalendarview.DayViewDecorator;
import com.bellalia.microschool.view.materialcalendarview.DayViewFacade;

public class CurrentDateDecorator implements DayViewDecorator {

	private CalendarDay selectDay;

	public CurrentDateDecorator() {
	}

	@Override
	public boolean shouldDecorate(CalendarDay day) {
		return CalendarDay.today().equals(day) && !day.equals(selectDay);
	}

	@Override
	public void decorate(DayViewFacade view) {
		view.addSpan(new ForegroundColorSpan(Color.RED));

	}

	public boolean updateSelect(CalendarDay selectDay) {
		this.selectDay = selectDay;
		// selectDay must be non-null here, since equals is called on it.
		return selectDay.equals(CalendarDay.today());
	}
}
