/*
 * Draws one dot in the sign colour under each day added through the base class, its radius being 3
 * dp converted to pixels through the application context.
 */
package com.bellalia.microschool.view.materialcalendarview.decorator;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.utils.WXTColorUtils;
import com.bellalia.microschool.view.materialcalendarview.DayViewFacade;
import com.bellalia.microschool.view.materialcalendarview.spans.DotSpan;

public class MySignDecorator extends AbstractCourseCalendarDecorator {

	@Override
	public void decorate(DayViewFacade view) {
		view.addSpan(new DotSpan(DisplayUtil.dip2px(MicroSchool.getApplicationContext(), 3), WXTColorUtils.getSignColor()));
	}


}
