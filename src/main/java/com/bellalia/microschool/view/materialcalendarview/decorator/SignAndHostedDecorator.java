/*
 * Marks each day added through the base class with a HostedAndSignSpan, which draws the
 * charge-colour and sign-colour dots side by side.
 */
package com.bellalia.microschool.view.materialcalendarview.decorator;

import com.bellalia.microschool.view.materialcalendarview.DayViewFacade;
import com.bellalia.microschool.view.materialcalendarview.spans.HostedAndSignSpan;

/**
 * Decorate several days with two dots
 */
public class SignAndHostedDecorator extends AbstractCourseCalendarDecorator {

	@Override
	public void decorate(DayViewFacade view) {
		view.addSpan(new HostedAndSignSpan());
	}

	
}
