/*
 * Draws one dot in the charge colour under each day added through the base class; the radius is 3
 * dp turned into pixels with the application context, and a new span is built on every decorate
 * call.
 */
package com.bellalia.microschool.view.materialcalendarview.decorator;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.utils.WXTColorUtils;
import com.bellalia.microschool.view.materialcalendarview.DayViewFacade;
import com.bellalia.microschool.view.materialcalendarview.spans.DotSpan;

/**
 * Decorate several days with a dot
 */
public class HostedDecorator extends AbstractCourseCalendarDecorator {

	@Override
	public void decorate(DayViewFacade view) {
		view.addSpan(new DotSpan(DisplayUtil.dip2px(MicroSchool.getApplicationContext(), 3),  WXTColorUtils.getChargeColor()));
	}



}
